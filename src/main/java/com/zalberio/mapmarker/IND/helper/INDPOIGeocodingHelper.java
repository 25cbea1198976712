package com.zalberio.mapmarker.IND.helper;

import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEPOIGeocodingHelper;

/**
 * Helper Class used to perform POI Geocoding 
 */
public class INDPOIGeocodingHelper extends CGGEPOIGeocodingHelper {

	/**
	 * Saved so the parent helper can be re-initialised for each further POI name.
	 */
	private String m_Country;
	private String m_Language;
	private boolean m_CanTryAgain;
	
	public boolean init(String countryCode, String language) {
		// Overrides init method to enable retries for the first level
		m_Country = countryCode;
		m_Language = language;
		// Allows retries of the first level until finishRetries runs.
		m_CanTryAgain = true;
		return super.init(countryCode, language);
	}

	public InternalCandidateList searchNextCase(
			IDataManager dataManager,
			ParsedAddress parsedAddress,
			GeocodeOptions options,
			InternalCandidateList curCandList)
		throws CGGEInternalException, DataFetchException,
			DataNotInitialisedException
	{	
        // While cases remain for the current POI name, candidates come straight from the parent.
        if(generateCases(dataManager, parsedAddress, options, curCandList)) {	        	
			return super.retrieveCandidates(dataManager, parsedAddress, options);
		}
		
		/* The first level has been completed for all search words. */
		finishRetries();
		m_CanTryAgain = false;
		
		//Narrowing POI case.
		IND_ParsedAddress indParsedAddress =(IND_ParsedAddress) parsedAddress;
		// Moves to the next POI only once retries are over; each step uses up one POI name, so the
		// recursion ends when none are left.
		if(indParsedAddress.hasMorePOIS() && !m_CanTryAgain) {
			/*
			 * Reset the POI property to next POI name. 
			 * Old parsed address will have POI that had been set earlier 
			 */
			parsedAddress.setField(FieldType.PLACE_NAME_FIELD_TYPE,indParsedAddress.getNextPOI());
			// The parent is re-initialised so case generation starts again for the new name.
			super.init(m_Country, m_Language);
			return searchNextCase(dataManager,parsedAddress,options,curCandList);
		}
		// Null means no further cases and no further POI names.
		return null;
	}
	
    protected AddressWord[] getSearchWords(ParsedAddress parsedAddr, boolean weightedWords, int includeMask) {
       
    	// Only place name words are searched; null when the address has no place name.
    	AddressWord[] inputWords = parsedAddr.getField(FieldType.PLACE_NAME_FIELD_TYPE);
        AddressWord[] searchWords = null;
        if (inputWords != null)
            searchWords = filterSearchWords(inputWords, weightedWords, false, includeMask); 
        return searchWords;
    }
	
}
