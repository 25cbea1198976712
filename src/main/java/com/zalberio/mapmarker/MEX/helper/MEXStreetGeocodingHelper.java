/*
 * Adds one extra sub-try to the base street sub-try sequence, at counter value 16, that searches
 * on the parsed street name alone when the base step found nothing and the area sub-try counter
 * exceeds 25. Its matches are appended to the address search word list, or become that list when
 * none exists, and a filtered copy becomes the search word list.
 */
package com.zalberio.mapmarker.MEX.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.List;

public class MEXStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

    /**
     * Gate for the extra sub-try; true here and not changed in this class.
     */
    private boolean m_searchOnStreet = true;
    /**
     * Minimum match quality passed to the street word lookup.
     */
    private double m_minStreetSearchQuality = 0.8;
	/**
	 * Holds the filtered list most recently set by the extra sub-try.
	 */
	List<DictionaryAddressWord> searchWordList = null;
    
    
    @Override
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress,
			GeocodeOptions options, InternalCandidateList candidateList) throws CGGEInternalException,
			DataNotInitialisedException, DataFetchException {

    	// The base class handles each sub-try first; this class acts only when it reports no
    	// result and the counter stands at 16.
    	boolean done = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
    	
    	if (!done){
    		switch ( m_streetSubTryCount )
            {
	    		case 16:
	    			// Incremented before the checks, so the counter leaves 16 even when the street
	    			// search does not run.
	    			m_streetSubTryCount++;
					if (m_areaSubTryCount >25 )
					{
						if ( m_searchOnStreet )
		    			{
		        			AddressWord[] streetWords = parsedAddress.getField( FieldType.STREET_NAME_FIELD_TYPE );
		        			AddressWord[] filteredInputStreetWords = filterSearchWords( streetWords, false, 1024 );    
		        		   	List<DictionaryAddressWord> streetPlusAreaWordsList = getSearchableWords( filteredInputStreetWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options );
		        		   	if (getAddressSearchWordList() != null) {
		        		   		if (streetPlusAreaWordsList != null) {
		        		   			getAddressSearchWordList().addAll( streetPlusAreaWordsList );
		        		   		}
		        		   	} else {
		        		   		setAddressSearchWordList( streetPlusAreaWordsList );
		        		   	}
		           		    searchWordList = filterSearchWords( streetPlusAreaWordsList, true, 768 );                	
		           		    setSearchWordList( searchWordList );
		           		    done = true; 
		    			}
					}
					break;
	    	}
    	}
    	return done;
	}
	
	/**
	 * Sets the search word list to the one saved in the base class's map for the given try case
	 * and returns true; with a null map or no entry it returns false and leaves the list
	 * unchanged.
	 */
	private boolean setSavedSearchWordForSubTry( int trycase ) {
	    if( m_streetTryCaseMap != null && m_streetTryCaseMap.containsKey(trycase) ) {
	        setSearchWordList( m_streetTryCaseMap.get(trycase) );
	        return true;
	    } else {
	    	return false;
	    }
	}
	
}
