package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataDictionary;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides the derived Street Geocoding functionality for the
 * Australian Address Geocoder
 *
 */
public class AUS_StreetGeocoder implements IStreetGeocoder {
    
    /**
     * Core Street Geocoder
     */
    private IStreetGeocoder m_coreStreetGeocoder;
    
    /**
     * Creates a new instance of AUS_StreetGeocoder
     * @param handler Core handler
     */
    public AUS_StreetGeocoder(IHandler handler) {
        // The handler is assumed to also implement ICoreStreetGeocoder; the casts fail with
        // ClassCastException otherwise. The intersection and single-address geocoders are
        // installed on the handler, not on this object.
        m_coreStreetGeocoder = new CoreStreetGeocoder(handler);
        ((ICoreStreetGeocoder)handler).setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
        ((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(new AUS_StreetSingleAddressGeocoder(handler));
    } // end of AUS_StreetGeocoder constructor
    
    /**
     * Retrieves the candidate addresses by delegating to the core street geocoder.
     * @param inputAddress The parsedInputAddress.
     * @param parsedScoringAddress Scoring Address
     * @param constraints IConstraints Constraints as set by api user via
     * IHandler's setConstraints() method
     * @param debugLevel Debug level as set by the CoreHandler
     * @throws com.zalberio.mapmarker.MapMarkerInternalException
     * @throws com.zalberio.mapmarker.MMInternalFatalException
     * @return IRetrievedCandidates
     */
    public IRetrievedCandidates getStreetCandidates( Address inputAddress,
                               ScoringAddress parsedScoringAddress,
                               IConstraints constraints,
                               int debugLevel)
    throws MapMarkerInternalException, MMInternalFatalException {
        return m_coreStreetGeocoder.getStreetCandidates(
                inputAddress,
                parsedScoringAddress,
                constraints,
                debugLevel);
    } // end of getStreetCandidates
    
    /**
     * Method that passes the candidate addresses to the core street geocoder
     * for matching.
     * @param inputAddress Input parsed address
     * @param candidates IRetrievedCandidates, container of pointers to candidate
     * addresses found by candidate address search.
     * @param constraints IConstraints Constraints as set by api user via
     * handler's setConstraints() method
     * @param debugLevel Debug level
     * @throws com.zalberio.mapmarker.MapMarkerInternalException
     * @return List of candidate addresses
     */
    public List handleStreetMatching(ScoringAddress inputAddress,
                                     IRetrievedCandidates candidates,
                                     IConstraints constraints,
                                     int debugLevel)
    throws MapMarkerInternalException {
        return m_coreStreetGeocoder.handleStreetMatching(inputAddress,
                candidates,
                constraints,
                debugLevel);
    } // end of handleStreetMatching
    
    /**
     * Method that handles street intersection searching and matching.
     * GNAF dictionaries are excluded from the search for the duration of the call.
     * @param constraints
     * @param debugLevel
     * @param geocodeResult
     * @throws com.zalberio.mapmarker.MapMarkerInternalException
     * @throws com.zalberio.mapmarker.MMInternalFatalException
     */
    public void geocodeIntersection(IConstraints constraints,  int debugLevel, GeocodeResult geocodeResult)
    throws MapMarkerInternalException, MMInternalFatalException {
        // The data manager is assumed to be an AUS_DataManager. The caller's search order is saved
        // so every exit path can restore it.
        AUS_DataManager dataManager = (AUS_DataManager) constraints.getHandler().getDataManager();
        IDictionarySearchOrder origOrder = constraints.getDictionarySearchOrder();
        
        // Intersection search skips GNAF dictionaries. Without a caller order, one is built
        // covering every dictionary with GNAF ones disabled. Otherwise a copy of the caller's
        // order is edited, so the caller's object is not changed.
        if (dataManager.hasGnafDictionary()) {
            IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
            if (order == null) {
                int count = dataManager.getDictionaryCount();
                DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(count);
                for (int index = 0; index < count; index++) {
                    AUS_DataDictionary dataDict = (AUS_DataDictionary) dataManager.getDictionary(index);
                    // Dictionary positions in the search order are 1-based, so dictionary index 0
                    // is entry 1.
                    newSearchOrder.addDictionary(
                            index+1, !dataDict.isGNAFDictionary(),
                            null, index+1, dataDict.isUserDictionary());
                }
                constraints.setDictionarySearchOrder(newSearchOrder);
            }
            else {
                DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(order);
                // The copy is walked by its own count, and position i is matched to data manager
                // dictionary i. This assumes both use the same numbering.
                for (int index = 0; index < newSearchOrder.getDictionaryCount(); index++) {
                    AUS_DataDictionary dataDict = (AUS_DataDictionary) dataManager.getDictionary(index);
                    if (dataDict.isGNAFDictionary()) {
                        newSearchOrder.setDictionaryAvailableForSearch(index + 1, false);
                    }
                }
                constraints.setDictionarySearchOrder(newSearchOrder);
            }
        }
        
        // A null order means no restriction, so the search goes ahead. With an order, it goes
        // ahead only if at least one dictionary is still searchable.
        boolean bContinue = false;
        IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
        if (order != null) {
            for (int index = 0; index < order.getDictionaryCount(); index++)
                if (order.isDictionaryAvailableForSearch(index + 1)) {
                    bContinue = true;
                    break;
                }
        }
        else bContinue = true;
        
        // If every dictionary was GNAF, nothing is searchable. The result is still marked as an
        // intersection and as licensed, match results are cleared, and the original order is
        // restored before returning.
        if (bContinue == false) {
            geocodeResult.setIntersectionStatus(true);
            geocodeResult.setDataLicensed(true);
            IHandler handler = constraints.getHandler();
            handler.setGeocodeResult(geocodeResult);
            handler.setMatchResults(null);
            constraints.setDictionarySearchOrder(origOrder);
            return;
        }
        
        // remove "house numbers" from input
        String firstAddressNumber = stripInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getFirstParsedAddress());
        String secondAddressNumber = stripInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getSecondParsedAddress());

        // If this call throws, the house numbers are not put back and the original search order is
        // not restored.
        m_coreStreetGeocoder.geocodeIntersection(constraints,  debugLevel, geocodeResult);
        
        // reinsert input "house numbers" after primary intersection handling
        replaceInputHouseNumbers(
                ((ICoreStreetGeocoder)constraints.getHandler()).getFirstParsedAddress(), firstAddressNumber);
        replaceInputHouseNumbers(
                ((ICoreStreetGeocoder)constraints.getHandler()).getSecondParsedAddress(), secondAddressNumber);
                
        // Variations are tried only when the primary intersection search found no close
        // candidates. The retry still runs with the GNAF-free order.
        if (geocodeResult.getNumberCloseCandidates() == 0) {
            AUS_IntersectionRetryManager retryManager = new AUS_IntersectionRetryManager();
            retryManager.geocodeWithVariations(constraints,  debugLevel, geocodeResult, this);
        }
           
        // Restores the caller's search order, which may be null, so the GNAF exclusion lasts only
        // for this call.
        constraints.setDictionarySearchOrder(origOrder);
    } // end of geocodeIntersection()
    
    private void replaceInputHouseNumbers(Address address, String addressNumber) {
        address.setAddressNumber(addressNumber);
    }
    
    /* clears the address number of the input and returns the previous value */
    private String stripInputHouseNumbers(Address input) {
        String result = input.getAddressNumber();
        input.setAddressNumber("");
        return result;
    }
    
    /**
     * Method that handles single line addresses.
     * @throws com.zalberio.mapmarker.MapMarkerInternalException
     * @throws com.zalberio.mapmarker.MMInternalFatalException
     * @param constraints IConstraints Constraints as set by api user via
     * handler's setConstraints() method
     * @param geocodeResult to be constructed
     * @param debugLevel boolean/int indicates whether to return log messages, and
     * if so, how much detail
     */
    public void geocodeSingleAddress(IConstraints constraints,
                                     int debugLevel, GeocodeResult geocodeResult)
                                     throws MapMarkerInternalException, MMInternalFatalException{
    
        m_coreStreetGeocoder.geocodeSingleAddress(constraints, debugLevel, geocodeResult);
        // Level information is merged into the parsed input only after the core geocoder has
        // filled in the result.
        updatePIAforLevelInfo(constraints, geocodeResult);
    } // end of geocodeSingleAddress method
    
    /* prepends the parsed level type and number to generic field 1 of the parsed input address */
    private void updatePIAforLevelInfo(IConstraints constraints,
                                       GeocodeResult geocodeResult) {
        // Runs only when the caller asked for the parsed input address. The handler's parsed
        // address is assumed to be an AUS_ParsedAddress.
        if (constraints.isReturnParsedInputAddress() == true) {
            IHandler handler = constraints.getHandler();
            AUS_ParsedAddress pa = 
                    (AUS_ParsedAddress)handler.getParsedAddress();
            
            if (pa != null) {
                StringBuilder builder = new StringBuilder();
                // The level is added only when both the type and the combined number are
                // non-empty.
                if (!StringUtils.isEmpty(pa.getLevelType()) && 
                    pa.getLevelValue() != null && 
                    !StringUtils.isEmpty(pa.getLevelValue().getCombinedAddressNumber())) {
                    builder.append(pa.getLevelType()).append(" ").append(pa.getLevelValue().getCombinedAddressNumber());
                }
                
                // The parsed input is assumed to be non-null here. Example: level "L" "3" with
                // existing generic field 1 "ABC" gives "L 3 ABC". With no level it gives " ABC",
                // which has a leading space.
                ParsedInputAddress parsedInputAddress = geocodeResult.getParsedInput();
                if (!StringUtils.isEmpty(
                        parsedInputAddress.getGenericField1())) {
                    builder.append(" ");
                    builder.append(parsedInputAddress.getGenericField1());
                }
                
                // When neither a level nor an existing value is present, generic field 1 becomes
                // an empty string.
                parsedInputAddress.setGenericField1(builder.toString());
                geocodeResult.setParsedInput(parsedInputAddress);
            }
        }
        
    }
    
}
