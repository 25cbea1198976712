package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.core.IPOBoxHandler;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Geocodes a parsed Australian address as an intersection, a street address
 * or a PO Box.
 *
 */
public class AUS_AddressGeocoder implements IAddressGeocoder {



    // Default constructor
    public AUS_AddressGeocoder(){
	}


   /**
    * Returns a GeocodeResult
    * @param constraints the IConstraints object
    * @param myBundle ResourceBundle
    * @throws MMInternalFatalException general exceptions
    * @throws MapMarkerInternalException general exceptions
    */

    public GeocodeResult geocode(IConstraints constraints, ResourceBundle myBundle )
        throws MMInternalFatalException, MapMarkerInternalException {
            
        // The debug level read here controls all logging in this method.
        int debugLevel = DebugLevel.getDebugLevel( 1);
        
        GeocodeResult geocodeResult = new GeocodeResult();

        IHandler iHandler = constraints.getHandler();
       
        boolean geocodedPOBox = false;
		
		try {
            // An intersection is geocoded before any PO Box check, so a PO Box in an intersection
            // input is never looked up.
            if (iHandler.isParsedIntersection()){
                ((ICoreAddressGeocoder)iHandler).getStreetGeocoder().geocodeIntersection( constraints, debugLevel, geocodeResult );
            } else {
                 // Parser has not parsed the provided address, there is nothing to geocode.
                if (iHandler.getParsedAddress() == null) {
                    if (debugLevel >= 1) {
                        MMJLog.getLog().debug(myBundle.getString("err_Parser_no_parse"));
                    }
                    // Code 2304 means the parser produced nothing to geocode.
                    throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_PARSE_RESULT);
                } else {
                    AUS_ParsedAddress pa = (AUS_ParsedAddress) iHandler.getParsedAddress(); 
                    // Check for address being only a post office box.
                    if (Boolean.valueOf(pa.getAdditionalFieldForKey(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD)).booleanValue()) {
                        // When the main address line holds only a PO Box, its number is taken from
                        // the address number field.
                        geocodeAsPOBox(constraints, geocodeResult, pa.getAddressNumber());
                        geocodedPOBox = true;
                        
                    } else if ( ((IPOBoxHandler)iHandler).isDualAddress() && Boolean.valueOf(constraints.getCustomString("PreferPOBoxOverStreet")).booleanValue() ) {
                            // For a dual address, the custom flag puts the PO Box lookup first;
                            // the street is tried only if no close PO Box match exists.
                            geocodeAsPOBox(constraints, geocodeResult, pa.getPOBoxNumber());
                            geocodedPOBox = true;
                            // no close PO Box match, so fall back to a street lookup
                            if ( geocodeResult.getNumberCloseCandidates() <= 0) {
                                geocodedPOBox = false;
                                geocodeAsStreet(constraints, geocodeResult, pa, debugLevel);
                            }
                    } else if ( ((IPOBoxHandler)iHandler).isDualAddress() ){
                        // Dual address with POBox SECOND
                        String number = (String) pa.getAdditionalFields().remove(AddressImpl.KEY_POBOX_NUMBER);
                        // The PO Box number is removed before the street lookup, so the street
                        // search does not see it, and is kept for the fallback below.
                        geocodeAsStreet(constraints, geocodeResult, pa, debugLevel);
                        // This reads the result stored on the handler, not the local geocodeResult
                        // object.
                        if (iHandler.getGeocodeResult().getNumberCloseCandidates() <= 0){
                            geocodeAsPOBox(constraints, geocodeResult, number);
                            geocodedPOBox = true;
                        }
                    } else{
                        geocodeAsStreet(constraints, geocodeResult, pa, debugLevel);
                    }
                }
            }
		} catch (MapMarkerInternalException MMIEx) {
			// Things have taken a serious turn for the worst so reset the result just
			// to be safe.
			geocodeResult = new GeocodeResult();
			// On a failure the partial result is discarded, so callers see an empty result instead
			// of an exception.
			if (debugLevel >= 1) {
				MMJLog.getLog().debug("Exception thrown on geocode", MMIEx);
			}
		}

		if (debugLevel >= 1) {
			MMJLog.getLog().debug(geocodeResult.toString());
		}

        List sortedMatchResults = null;
		// Only more than one close street or intersection match is filtered again; a PO Box result
		// keeps its own order.
		if( !geocodedPOBox && geocodeResult.getNumberCloseCandidates() > 1 ){

			if (geocodeResult.getIntersectionStatus()) {
				sortedMatchResults = ((ICoreAddressGeocoder)iHandler).getMatcher().filterIntersectionCloseMatches(iHandler.getParsedAddressArray(), iHandler.getMatchResults());					
			}
			else {
				sortedMatchResults = ((ICoreAddressGeocoder)iHandler).getMatcher().filterCloseMatches(iHandler.getParsedAddressArray(), iHandler.getMatchResults());					
			}
			countCandidates(sortedMatchResults, geocodeResult);
			countCloseMatches(sortedMatchResults, geocodeResult);

            // The filtered counts and list replace what the geocoder stored on the handler.
            iHandler.setGeocodeResult( geocodeResult);
            iHandler.setMatchResults( sortedMatchResults);

            if (debugLevel >= 1) {
                MMJLog.getLog().debug(geocodeResult.toString());
            }
		}

        return geocodeResult;
    }

    private void geocodeAsStreet( IConstraints constraints, GeocodeResult geocodeResult, AUS_ParsedAddress pa,
            int debugLevel) throws MapMarkerInternalException, MMInternalFatalException{
        // No main address but a place name means a place name search
        if( StringUtils.isEmpty(pa.getMainAddress()) && ! StringUtils.isEmpty(pa.getPlaceName())){
            // An empty main address with a place name limits the search to the place name.
            constraints.setCustomObject("search.placename.only", true);
        }
        ((ICoreAddressGeocoder)constraints.getHandler()).getStreetGeocoder().geocodeSingleAddress(constraints, debugLevel, geocodeResult );
    }

    private void geocodeAsPOBox(IConstraints constraints, GeocodeResult gResult, String number) throws MapMarkerInternalException {
        IHandler iHandler = constraints.getHandler();
        AUS_ParsedAddress pa = (AUS_ParsedAddress) iHandler.getParsedAddress();
        // The parsed address is changed in place so the data manager searches on this number.
        pa.setPOBoxInfo(number);
        AUS_DataManager dataMgr = (AUS_DataManager)iHandler.getDataManager();
        List matchResults = dataMgr.getPostOfficeCandidates( iHandler.getParsedAddress(), constraints);
        AUS_POBoxMatcher.matchPOBox(matchResults, iHandler.getParsedAddress(), constraints);
        countCloseMatches(matchResults, gResult);
        countCandidates(matchResults, gResult);
        // A match is unique only when exactly one close candidate exists.
        gResult.setUniqueMatchFound( gResult.getNumberCloseCandidates() == 1);
        iHandler.setGeocodeResult(gResult);
        iHandler.setMatchResults( matchResults);
    }

    /**
     * Counts the candidates in the list of candidates and sets the
     * appropriate value in the geocodeResult object.
     * @param candidateList list of ICandidate objects ordered by quality (highest first)
     * @param geocodeResult GeocodeResult object in which the number of candidates
     *                      will be available for query
     */
    private void countCandidates(List candidateList, GeocodeResult geocodeResult) {

        if ((candidateList != null) && (!candidateList.isEmpty())) {
            geocodeResult.setNumberCandidates(candidateList.size());
        } else {
            geocodeResult.setNumberCandidates(0);
        }
    }

    /**
     * Counts the close matches (if any) in the list of candidates and sets the
     * appropriate value in the geocodeResult object.
     * @param candidateList list of ICandidate objects ordered by quality (highest first)
     * @param geocodeResult GeocodeResult object in which the number of
     *                      close matches will be available for query
     */
    private void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
		int closeMatchCount = 0;
        if ((candidateList != null) && (!candidateList.isEmpty())) {
			
            ICandidate candidate;
            Iterator candidateIterator = candidateList.iterator();
            boolean done = false;
            while (candidateIterator.hasNext() && (!done)) {
                candidate = (ICandidate) candidateIterator.next();
                // The list must be sorted best first; counting stops at the first non-close
                // candidate.
                if (candidate.isCloseMatch()) {
					closeMatchCount++;
                } else {
                    // terminate on encountering the first non-close match in the list
                    done = true;
                }
            }
            geocodeResult.setNumberCloseCandidates(closeMatchCount);
        } else {
            geocodeResult.setNumberCloseCandidates(0);
        }
    }

}
