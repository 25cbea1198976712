package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataDictionary;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;

import java.util.List;

/**
 *	CHE specialized Street Geocoder. 
 *
 */
public class CHE_StreetGeocoder implements IStreetGeocoder {
	
	/**
	 * The underying core geocoder that this CHE geocoder wraps.
	 */
	private IStreetGeocoder m_coreStreetGeocoder;
	
    /*
     * Creates an instance with an hold of the core geocoder
     */
    public CHE_StreetGeocoder(IHandler handler) {
		// Only the delegate is kept here; the intersection and single-address geocoders are stored
		// on the handler, which must therefore also implement ICoreStreetGeocoder or the casts
		// below throw ClassCastException.
		m_coreStreetGeocoder = new CoreStreetGeocoder(handler);
		// register the intersection geocoder and the swiss single address geocoder with the handler
		((ICoreStreetGeocoder) handler).setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
		((ICoreStreetGeocoder) handler).setStreetSingleAddressGeocoder(new CHE_StreetSingleAddressGeocoder(handler));
    }


	/**
	 *	Geocodes a Street Address using core implementation.
	 */
    public void geocodeSingleAddress(IConstraints constraints, int debugLevel, GeocodeResult geocodeResult) throws MapMarkerInternalException, MMInternalFatalException {

		m_coreStreetGeocoder.geocodeSingleAddress(constraints, debugLevel, geocodeResult);
    }
    
    
    /**
     * Gets the underlying street geocoder that this
     * object redirects the Geocoding methods to.
     * 
     * @return Street geocoder instance, never <code>null</code>.
     */
    public IStreetGeocoder getStreetGeocoder( ){
		return m_coreStreetGeocoder;
    }
    
	/**
	 * handles the street matching by delegating to the core street geocoder.
	 * The returned object is a list of candidate addresses.
	 * 
	 * @exception MapMarkerInternalException If there are problems matching the candidates.
	 */
	public List handleStreetMatching( ScoringAddress inputAddress, 
									  IRetrievedCandidates candidates,
									  IConstraints c,
									  int debugLevel ) 
	throws MapMarkerInternalException {

		return m_coreStreetGeocoder.handleStreetMatching(  inputAddress, 
					 candidates,c, debugLevel);
	}
	
	/**
	 * retrieves street candidates and returns an IRetrievedCandidates for subsequent
	 * scoring and geocoding.
	 */
    public IRetrievedCandidates getStreetCandidates (
		Address inputAddress, 
		ScoringAddress parsedInput,
		IConstraints c,
		int debugLevel) throws MapMarkerInternalException, MMInternalFatalException {

		return getStreetGeocoder().getStreetCandidates(inputAddress, parsedInput, c, debugLevel);
	}
	
    /**
     * Geocodes a Street Intersection Address, excluding AP dictionaries from the search
     * and ignoring the house numbers of the parsed input addresses.
     */
	public void geocodeIntersection(IConstraints c, int debugLevel, GeocodeResult geocodeResult) throws MapMarkerInternalException, MMInternalFatalException {

		// AP exclusion from the search phase
		boolean bSearchOrderModified = false;
		// The cast assumes the handler's data manager is the CHE binary manager; any other manager
		// makes this method throw before the search order is touched.
		CHE_DataManager dataMgr = (CHE_DataManager) c.getHandler().getDataManager();
		// Saved before any change so the caller's order (possibly null) can be put back on both
		// exit paths.
		IDictionarySearchOrder originalOrder = c.getDictionarySearchOrder(); 

		// check if an AP dictionary is among the available dictionaries.
        if (dataMgr.hasAPDictionary()) {

			// Option #1: if no search order has been supplied, build one
    		IDictionarySearchOrder order = c.getDictionarySearchOrder();
			if (order == null) {
				
				// Set in both branches, so a search order built here or a copied and modified
				// order is reset afterwards.
				bSearchOrderModified = true;

        		int nbDict = dataMgr.getDictionaryCount();
				DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(nbDict);

				// add all dictionaries to the search order, AP dictionaries not available for search
				for (int i=0; i < nbDict; i++) {
				
					CHE_DataDictionary dataDict = (CHE_DataDictionary)dataMgr.getDictionary(i);
					
					// Search order positions are 1-based while the data manager indexes from 0, so
					// dictionary i goes in slot i+1; AP dictionaries are added but marked
					// unavailable.
					newSearchOrder.addDictionary( i+1, !dataDict.isAPDictionary(), null, i+1, dataDict.isUserDictionary() );

				}

				c.setDictionarySearchOrder(newSearchOrder);
			} 
			
			// Option #2: if a dictionary search order has been supplied, modify it by setting isAvailableToSearch to false for AP
			else {
				// Copied rather than edited in place, so the order object the caller supplied
				// keeps its own availability flags.
				DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(order);
				bSearchOrderModified = true;

				// go through the individual entries and update them one by one
				for (int i=0; i < newSearchOrder.getDictionaryCount(); i++) {
					
					// This assumes entry i+1 of the supplied order refers to data manager
					// dictionary i; the loop runs over the order's count, so an order longer than
					// the dictionary list reaches indexes the manager may not have.
					CHE_DataDictionary dataDict = (CHE_DataDictionary)dataMgr.getDictionary(i);

					// check which ones are AP
					if (dataDict.isAPDictionary()) {
						// set all AP dictionary to be not searched
						newSearchOrder.setDictionaryAvailableForSearch(i+1, false);
					}
				}
				c.setDictionarySearchOrder(newSearchOrder);
			}
			
		}

		// ALWAYS check, if at least one dictionary is left to be searched.
		// If no dictionary is available for search the geocoding is skipped and 
		// the status is set
		boolean bContinue = false;
		// Re-read after the changes above, so it sees the order that will actually be used,
		// including one made entirely of AP dictionaries.
		IDictionarySearchOrder order = c.getDictionarySearchOrder();
		if (order != null) {
			for (int i=0; i < order.getDictionaryCount(); i++) {
				if ( order.isDictionaryAvailableForSearch(i+1) ) {
					bContinue = true;
					break;
				}
			}

		} else {
			// when no search order , i.e. order == null
			// all dictionaries will be used anyway
			bContinue = true;
		}
			

		// With every dictionary excluded the core geocoder is never called; the result is marked
		// as an intersection with licensed data and the handler gets no match results.
		if (!bContinue) {
			geocodeResult.setIntersectionStatus( true );
			geocodeResult.setDataLicensed( true );

			IHandler handler = c.getHandler();
			handler.setGeocodeResult( geocodeResult  );
			handler.setMatchResults( null );

			// reset original search order, if applicable
			if (bSearchOrderModified) {
				c.setDictionarySearchOrder( originalOrder );
			}
			return;
		}
		
        // keep copy of HNR for re-writing after geocoding
        String strAddressNumberA = stripInputHouseNumbers(((ICoreStreetGeocoder) c.getHandler()).getFirstParsedAddress());
        String strAddressNumberB = stripInputHouseNumbers(((ICoreStreetGeocoder) c.getHandler()).getSecondParsedAddress());
		
		// The stripped numbers are restored only if this call returns normally; an exception
		// leaves both parsed addresses without house numbers and any built search order in place.
		getStreetGeocoder().geocodeIntersection( c,debugLevel,geocodeResult);
		
		// restore original HNRs
        replaceInputHouseNumbers( ((ICoreStreetGeocoder) c.getHandler()).getFirstParsedAddress(),  strAddressNumberA);
        replaceInputHouseNumbers( ((ICoreStreetGeocoder) c.getHandler()).getSecondParsedAddress(),  strAddressNumberB);

		// reset original search order, if applicable
		if (bSearchOrderModified) {
			c.setDictionarySearchOrder( originalOrder );
		}

	}

    /**
     * Restores the given house number on the parsed input address.
     */
    private void replaceInputHouseNumbers( Address input, String houseNumberB  ) {
        // Writes the value exactly as given, including null, with no trimming.
        input.setAddressNumber(houseNumberB);
    }

    /**
     * Replace the house number field of the parsed address
     * with an empty string, and return that number.
     * 
     * @param input parsed input address
     * @return string containing the removed house number.
     */
    private String stripInputHouseNumbers( Address input ) {

		String result = input.getAddressNumber();
		// Clears the number by setting it to the empty string, not null.
		input.setAddressNumber("");
		return result;
    }
	
}
