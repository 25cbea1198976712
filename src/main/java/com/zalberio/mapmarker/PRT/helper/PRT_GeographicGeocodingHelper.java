/*
 * Area names to search are chosen by stepping through up to eight lookup strategies in turn over
 * successive generateCases calls. A try counter kept in the instance records where the previous
 * call stopped, so each call resumes at the next strategy and falls through until one finds a
 * non-empty area list. The strategies alternate between area levels 4 and 3, first at quality 1.0
 * and then at 0.8. After that, words parsed for one level are looked up in the other level's
 * dictionary. Two flags, filled from the sub-area search fields when the counter is 0, decide
 * which levels may be searched at all, and init must reset the counter before a new address.
 */
package com.zalberio.mapmarker.PRT.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.List;

public class PRT_GeographicGeocodingHelper extends CGGEGeographicGeocodingHelper {
	
	/**
	 * Index of the next strategy to try. It is 0 after init, and each case adds one on entry. Any
	 * value of 8 or more makes generateCases return false at once.
	 */
	private int m_tryCount;
	/**
	 * Whether area level 3 may serve as a sub-area search key. It only ever changes from false to
	 * true, and init does not clear it, so once set it stays set for this instance.
	 */
	private boolean m_area3SacKeyAllowed = false;
	private boolean m_area4SacKeyAllowed = false;
	
	public boolean init(String country, String language) {
		super.init(country, language);
		// Only the strategy counter is reset here, so the next generateCases call starts again at
		// case 0 and reloads the search fields. The two area flags keep their values.
		m_tryCount=0;
		return true;
	}
	
	/**
	 * The sub-area and street search fields are loaded from the data manager, and each area flag
	 * is switched on if its field type appears in the sub-area list. A null list leaves both flags
	 * as they were.
	 */
	private void setSearchableFields(IDataManager dm) throws CGGEInternalException {
		initSacAndStreetSearchFields(dm);
		List<FieldType> subAreaSearchFields = getSacSearchFields();
		if (subAreaSearchFields != null) {
			if (!m_area3SacKeyAllowed) {
				m_area3SacKeyAllowed = subAreaSearchFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
			}
			if (!m_area4SacKeyAllowed) {
				m_area4SacKeyAllowed = subAreaSearchFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
			}
		}
	}
	
    protected boolean generateCases( IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList ) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
    	// This is true when the parser put any of area levels 1 to 4 in its own field. In that
    	// case area words come straight from the level 3 or 4 field; otherwise getAreaWords
    	// extracts them from the post-address field.
    	boolean separateAreaFields = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null ||
	    							 parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null ||
	    							 parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null ||
	    							 parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null;
    	AddressWord[] lookUpAreaWords = null;
    	List<DictionaryAreaTermItem> areaList = null;
    	List<DictionaryAddressWord> searchWordList = null;
        // Each case increments the counter before trying its strategy, so a later call resumes
        // after the strategy that last succeeded. A break leaves the switch with a result; a
        // failed case falls through to the next one.
        switch( m_tryCount ) {
        case 0:
            {
            	// This runs only while the counter is 0, so the search fields are reloaded once
            	// per address after init.
            	setSearchableFields(dataManager);
            	m_tryCount++;
            	if (m_area4SacKeyAllowed) {
            		if (separateAreaFields) {
            			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            		} else {
            			lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));            			
            		}
	                if (null != lookUpAreaWords)
	                {
		                // Quality 1.0 demands a perfect level 4 match. Searchable words are built
		                // here with the boolean true, whereas every later case passes false.
		                areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options );
		                if (!ListUtils.isEmpty(areaList)) {
		                	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
		                	break;
		                }
	                }
            	}
            }
            // fall through
        case 1:
        	{
        		m_tryCount++;
            	if (m_area3SacKeyAllowed) {
            		if (separateAreaFields) {
            			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            		} else {
            			lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));            			
            		}
	                if (null != lookUpAreaWords)
	                {
		                areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
		                if (!ListUtils.isEmpty(areaList)) {
		                	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
		                	break;
		                }
	                }
            	}
            }
            // fall through
        case 2:
        	{
        		m_tryCount++;
            	// This is a looser retry of case 0 at quality 0.8. It is skipped when the options
            	// require an exact level 4 match.
            	if (m_area4SacKeyAllowed && !options.isMustMatchAreaName4()) {
            		if (separateAreaFields) {
            			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
            		} else {
            			lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));            			
            		}
	                if (null != lookUpAreaWords)
	                {
		                areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManager, options );
		                if (!ListUtils.isEmpty(areaList)) {
		                	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
		                	break;
		                }
	                }
            	}
            }
            // fall through
        case 3:
        	{
        		m_tryCount++;
            	// This is a looser retry of case 1 at quality 0.8. It is skipped when the options
            	// require an exact level 3 match.
            	if (m_area3SacKeyAllowed && !options.isMustMatchAreaName3()) {
            		if (separateAreaFields) {
            			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            		} else {
            			lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));            			
            		}
	                if (null != lookUpAreaWords)
	                {
		                areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManager, options );
		                if (!ListUtils.isEmpty(areaList)) {
		                	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
		                	break;
		                }
	                }
            	}
            }
            // fall through
        case 4:
        	{
        		m_tryCount++;
        		// Cases 4 to 7 work only with separately parsed area fields. Here, words parsed as
        		// level 3 are looked up in the level 4 dictionary at quality 1.0; case 5 does the
        		// reverse.
        		if (m_area4SacKeyAllowed) {
            		if (separateAreaFields) {
            			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            			if (null != lookUpAreaWords)
            			{
            				areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options );
		                    if (!ListUtils.isEmpty(areaList)) {
		                    	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
		                    	break;
		                    }
            			}
            		}
            	}
            }
            // fall through
        case 5:
            	{
            		m_tryCount++;
                	if (m_area3SacKeyAllowed) {
                		if (separateAreaFields) {
                			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
    	                	if (null != lookUpAreaWords) {
    	                		areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options );
    		                	if (!ListUtils.isEmpty(areaList)) {
    		                		searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
    		                		break;
    		                	}
    	                	}
                		} 
                }
            }
            // fall through
        case 6:
        	{
        		m_tryCount++;
        		if (m_area4SacKeyAllowed) {
            		// This is the 0.8 version of case 4, skipped when the options require an exact
            		// level 4 match.
            		if (separateAreaFields && !options.isMustMatchAreaName4()) {
        				lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
            			if (null != lookUpAreaWords) {
            				areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManager, options );
			                if (!ListUtils.isEmpty(areaList)) {
			                	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
			                	break;
			                }
            			}
            		}
            	}
            }
            // fall through
        case 7:
            {
                m_tryCount++;
                // This is the 0.8 version of case 5. It needs the level 3 flag, separate area
                // fields, and no exact level 3 requirement.
                if (m_area3SacKeyAllowed && separateAreaFields && !options.isMustMatchAreaName3()) {
                	lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			      	if (null != lookUpAreaWords) {
			        	areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManager, options );
				        if (!ListUtils.isEmpty(areaList)) {
				        	searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
				        	break;
				        }
			      	}
		      	}
            }
            // fall through
        default:
            // Falling through to here leaves the counter at 8, so every strategy has been tried
            // and this call and any later one return false until init.
            return false;
        }
        
        // Control reaches this point only after a break with a non-empty area list. If
        // getSearchableWords returned null, the search lists are not replaced but true is still
        // returned.
        if (areaList != null && searchWordList != null) {
        	setSearchAreaList(areaList);
        	setSearchWordList(searchWordList);
        }
        
        return true;
    }

}
