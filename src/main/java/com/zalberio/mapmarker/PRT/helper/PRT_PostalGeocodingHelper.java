/*
 * Search cases for the postal geocoder come in two steps, tracked across calls by a try counter.
 * The first step uses the parsed post code, or, when none was parsed, all probable postcodes
 * combined. The second step uses the value of generic field 4. A step that yields both an area
 * list and search words installs them as the search lists and returns true; otherwise control
 * falls through to the next step. Once both steps are used, every call returns false until init
 * resets the counter.
 */
package com.zalberio.mapmarker.PRT.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEPostalGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.Iterator;
import java.util.List;

public class PRT_PostalGeocodingHelper extends CGGEPostalGeocodingHelper {

	private int m_tryCount;
    public	boolean	m_pcAreaIntersectionSacsOnly;

	public boolean init( String country, String language )
	{
		super.init(country, language);
		
		m_tryCount = 0;
		// The flag is cleared together with the counter, so each address starts from the same
		// state.
		m_pcAreaIntersectionSacsOnly=false;
		
		return true;
	}

    protected boolean generateCases( IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
        switch( m_tryCount ) {
        case 0:
            {
            	// Search fields are loaded only when either list is still missing, so later
            	// addresses reuse the lists already loaded.
            	if (getSacSearchFields() == null || getAddressSearchFields() == null) {
                	initSacAndStreetSearchFields(dataManager);
            	}
                // The counter is advanced before the lookup, so the next call moves on to the
                // generic field 4 step even if this one succeeds.
                m_tryCount++;
                AddressWord[] pcWords = parsedAddr.getField( FieldType.POST_CODE_FIELD_TYPE );
	        	List<DictionaryAreaTermItem> areaList = null;
    	    	List<DictionaryAddressWord> searchWordList = null;
        	    if ( pcWords != null ) {
	                areaList = findAreaList( pcWords, 1.0, dataManager, options );
    	            // Searchable words are built whenever an area list came back, even an empty
    	            // one, because only null is tested.
    	            if ( areaList!=null) {
				        searchWordList = getSearchableWords(pcWords, dataManager, 1.0, options);
    	            }
                } else {
                	List<PostCode> probablePcs = parsedAddr.getProbablePostcodes();
                    if ( probablePcs != null ) {
                    	Iterator<PostCode> iter = probablePcs.iterator();
                    	while (iter.hasNext()) {
                    		PostCode pc = iter.next();
                    		pcWords = pc.getWords();
                    		// Areas and words from each probable postcode are accumulated into one
                    		// pair of lists, so any one postcode that matches can make the step
                    		// succeed.
                    		areaList = ListUtils.addToList(areaList, findAreaList( pcWords, 1.0, dataManager, options ));
                        	searchWordList = ListUtils.addToList(searchWordList, getSearchableWords(pcWords, dataManager, 1.0, options));
                    	}
                    }
                }
			    if (areaList != null && searchWordList != null) {
			    	setSearchAreaList(areaList);
			    	setSearchWordList(searchWordList);
                    return true;
                }
            }
            // fall through
        case 1:
            {
                m_tryCount++;
                // The second step searches generic field 4 at perfect quality, with the same two
                // lookups as the post code step.
                AddressWord[] pcWords = parsedAddr.getField( FieldType.GENERIC_FIELD_4_FIELD_TYPE );
	        	List<DictionaryAreaTermItem> areaList = null;
    	    	List<DictionaryAddressWord> searchWordList = null;
        	    if ( pcWords != null ) {
	                areaList = findAreaList( pcWords, 1.0, dataManager, options );
    	            if ( areaList!=null) {
				        searchWordList = getSearchableWords(pcWords, dataManager, 1.0, options);
    	            }
                }
    			if (areaList != null && searchWordList != null) {
    				setSearchAreaList(areaList);
    				setSearchWordList(searchWordList);
    				return true;
    			}
            }
            // fall through
        default:
            // The counter is 2 or more: both steps have been used for this address.
            return false;
        }
    }

}
