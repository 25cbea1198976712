package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataDictionary;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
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

public class DEU_StreetGeocoder implements IStreetGeocoder {

    /**
     * The CoreStreetGeocoder  class.
     */
    private IStreetGeocoder m_coreStreetGeocoder;

    /**
     * The DEU_StreetGeocoder constructor.
     */
    public DEU_StreetGeocoder(IHandler handler) {
        // The handler must implement ICoreStreetGeocoder; its intersection and single-address
        // geocoders are replaced here, so construction has side effects on the handler.
        m_coreStreetGeocoder = new CoreStreetGeocoder(handler);
        ((ICoreStreetGeocoder)handler).setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
        ((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(new DEU_StreetSingleAddressGeocoder(handler));
    }

    /**
     * Perform single street address geocoding.
     * @param constraints -     user's constraints
     * @param debugLevel -      current debug level
     * @param geocodeResult -   object holding results
     * @exception MapMarkerInternalException     if an unexpected exception is caught
     */
    @Override
    public void geocodeSingleAddress(IConstraints constraints, 
                             int debugLevel, 
                             GeocodeResult geocodeResult)
         throws MapMarkerInternalException, MMInternalFatalException {
        m_coreStreetGeocoder.geocodeSingleAddress(constraints, debugLevel, geocodeResult);
    }
    
    public IStreetGeocoder getStreetGeocoder() {
    	return m_coreStreetGeocoder;
    }

	/**
	 * Delegates street matching to the core street geocoder.
	 * 
	 * @param inputAddress The parsed input address
	 * @param candidates The retrieved street candidates
	 * @param constraints The user's constraints
	 * @param debugLevel The current debug level used
	 * @return The list of matched candidates
	 * @throws MapMarkerInternalException
	 */
	@Override
	public List handleStreetMatching(ScoringAddress inputAddress, IRetrievedCandidates candidates, IConstraints constraints, int debugLevel) throws MapMarkerInternalException {
		return m_coreStreetGeocoder.handleStreetMatching(inputAddress, candidates, constraints, debugLevel);
	}
	
	@Override
	public IRetrievedCandidates getStreetCandidates(Address inputAddress, ScoringAddress scoringAddress, IConstraints constraints, int debugLevel) throws MapMarkerInternalException, MMInternalFatalException {
		return getStreetGeocoder().getStreetCandidates(inputAddress, scoringAddress, constraints, debugLevel);
	}
    
	/** Geocodes an intersection.
	 * AP dictionaries are excluded from the search order for this call, and the house numbers
	 * are removed from both parsed addresses while the core geocoder runs.
	 * If no dictionary is left to search, an empty intersection result is returned.
	 */
	@Override
	public void geocodeIntersection(IConstraints constraints, 
	                                int debugLevel, 
	                                GeocodeResult geocodeResult)
	    throws MapMarkerInternalException, MMInternalFatalException
	{
		DEU_DataManager dataManager = (DEU_DataManager) constraints.getHandler().getDataManager();
		IDictionarySearchOrder originalOrder = constraints.getDictionarySearchOrder();
		// Records whether the constraints' search order was replaced, so the original can be put
		// back on every return path.
		boolean bSearchOrderModified = false;
		// Exclude AP dictionaries from the search.
		if (dataManager.hasAPDictionary())
		{
			// Check if a search order has been sent in
			IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
			if (order == null)
			{
				// With no order given, a new one lists every dictionary with 1-based positions, AP
				// dictionaries marked unavailable.
				bSearchOrderModified = true;
				int count = dataManager.getDictionaryCount();
				DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(count);
				for(int index = 0; index < count; index++)
				{
					DEU_DataDictionary dataDict = (DEU_DataDictionary) dataManager.getDictionary(index);
					newSearchOrder.addDictionary(index+1, !dataDict.isAPDictionary(), null,
												 index+1, dataDict.isUserDictionary());
				}
				constraints.setDictionarySearchOrder(newSearchOrder);
			}
			else // Mark the AP dictionaries as unavailable in a copy of the given order.
			{
				bSearchOrderModified = true;
				// The given order is copied, so the caller's order object is not changed.
				DictionarySearchOrder newSearchOrder = new DictionarySearchOrder(order);
				for(int index = 0; index < newSearchOrder.getDictionaryCount(); index++)
				{
					// Assumes search order position index+1 maps to dictionary index in the data
					// manager.
					DEU_DataDictionary dataDict = (DEU_DataDictionary) dataManager.getDictionary(index);
					if (dataDict.isAPDictionary())
					{
						newSearchOrder.setDictionaryAvailableForSearch(index+1, false);
					}
				}
				constraints.setDictionarySearchOrder(newSearchOrder);
			}						
		}
	    
	    boolean bContinue = false;
	    IDictionarySearchOrder order = constraints.getDictionarySearchOrder();
	    // A null order means every dictionary may be searched.
	    if (order != null)
	    {
	        for (int index = 0; index < order.getDictionaryCount(); index++)
	        {
	            if (order.isDictionaryAvailableForSearch(index+1))
	            {
	                bContinue = true;
	                break;
	            }
	        } // for index
	    }
	    else // no search order so we should go ahead with the search
	    {
	        bContinue = true;
	    }
	    
	    // With every dictionary excluded, an intersection result with no matches is published and
	    // the original order is restored.
	    if (!bContinue) // no dictionary left to search
	    {
	    	geocodeResult.setIntersectionStatus(true);
		    geocodeResult.setDataLicensed(true);
	        IHandler handler = constraints.getHandler();
	        handler.setGeocodeResult(geocodeResult);
	        handler.setMatchResults(null);
			if (bSearchOrderModified)
			{
				constraints.setDictionarySearchOrder(originalOrder);
			}			
	        return;
	    }
	    
		// House numbers are blanked to "" during the intersection search and the previous values,
		// possibly null, are put back afterwards.
		String firstAddressNumber = stripInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getFirstParsedAddress());
		String secondAddressNumber = stripInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getSecondParsedAddress());
		// An exception here skips restoring both the house numbers and the search order.
		getStreetGeocoder().geocodeIntersection(constraints, debugLevel, geocodeResult);
		replaceInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getFirstParsedAddress(), firstAddressNumber);
		replaceInputHouseNumbers(((ICoreStreetGeocoder)constraints.getHandler()).getSecondParsedAddress(), secondAddressNumber);
						
		
		if (bSearchOrderModified)
		{
			constraints.setDictionarySearchOrder(originalOrder);
		}
	}

	private void replaceInputHouseNumbers(Address address, String addressNumber) {
		address.setAddressNumber(addressNumber);
	}
	
	private String stripInputHouseNumbers(Address input) {
		String result = input.getAddressNumber();
		input.setAddressNumber("");
		return result;
	}
}
