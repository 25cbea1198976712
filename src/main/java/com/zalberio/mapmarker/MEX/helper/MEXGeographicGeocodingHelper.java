/*
 * Picks, one try per call, the area to search in and the words to search with for geographic
 * geocoding, stepping through a fixed ladder of eight tries whose position is kept in m_tryCount
 * between calls. The first try reads which area fields the data manager allows as search keys and
 * caches that in two flags that later tries consult. Each try looks up area words from the parsed
 * address, taken from an area-name field or from the post-address field, against area level 3 or 4
 * at a set quality, and on a hit stores the area and word lists through the base class's setters.
 * Once all eight tries are spent, every further call returns false.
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
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.List;

public class MEXGeographicGeocodingHelper extends CGGEGeographicGeocodingHelper
{	
    /**
     * Index of the next try. Each case increments it before attempting its lookup, so a later call
     * resumes at the case after the one that matched, and values of 8 or more reach the default
     * branch.
     */
    private int m_tryCount;
    /**
     * Whether area level 3 may be used as a search key; set during case 0 and, once true, never
     * cleared by this class.
     */
    private boolean m_area3SacKeyAllowed = false;
    /**
     * Same as the level-3 flag, for area level 4.
     */
    private boolean m_area4SacKeyAllowed = false;   

	/**
	 * Initialises the base class's search-field lists from the data manager, then turns on each
	 * area flag whose field type appears among the returned search fields; a null list leaves both
	 * flags as they were.
	 */
	private void setSearchableFields(IDataManager dataManager) throws CGGEInternalException 
	{
		initSacAndStreetSearchFields(dataManager);
	
		final List<FieldType> sacSearchFields = getSacSearchFields();
		if (sacSearchFields != null)
		{
			//check if a special area key is searchable
			if (!m_area3SacKeyAllowed) {
				m_area3SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
			}
	
			if (!m_area4SacKeyAllowed) {
				m_area4SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
			}
		}	
	}
    
    /**
     * Falls through the cases starting at m_tryCount until one finds a non-empty area list, then
     * returns true. Example: level 3 allowed, level 4 not, and no level-3 area found at quality
     * 1.0; the first call passes through cases 0 and 1, and if case 2 matches at 0.8 it returns
     * true with m_tryCount at 3, so the next call starts at case 3.
     */
    @Override
	protected boolean generateCases(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options,
			InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
    	// True when any of the four area-name fields is present; tries then read the level-3 or
    	// level-4 field directly, otherwise they pull area words from the post-address field. With
    	// only AREA_NAME_1 present this is true, yet the level-3 field read by case 0 is null and
    	// that case finds nothing.
    	final boolean separateAreaFields = (parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE)!= null ||							
							                parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null || 
							                parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null || 
							                parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null );
    	
        AddressWord[] lookUpAreaWords = null;
        List<DictionaryAreaTermItem> areaList = null;
        List<DictionaryAddressWord> searchWordList = null;

        // Stays false unless a case finds areas; falling out of case 7 without a match leaves it
        // false.
        boolean done = false;

            switch ( m_tryCount )
            {
                case 0:
                	// The area flags are computed only here, so all later cases use the values set
                	// on the call that ran case 0.
                	setSearchableFields(dataManager);
                	m_tryCount++;	            	
                    // Level-3 area at exact quality 1.0; the word list is built with the flag set
                    // to true and then filtered with a fixed value, which no other case does.
                    if (m_area3SacKeyAllowed) {
                        if (separateAreaFields) {
                            lookUpAreaWords = parsedAddr.getField( FieldType.AREA_NAME_3_FIELD_TYPE );
                        } else {
                            lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
                        }

                        if ( lookUpAreaWords != null )
                        {
                            areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager,
                                    options );
                            // A break inside these nested ifs leaves the whole switch, so the
                            // remaining cases are not attempted in this call.
                            if ( !ListUtils.isEmpty( areaList ) )
                            {
                                searchWordList = getSearchableWords( lookUpAreaWords, dataManager, true, options );
                                if (searchWordList != null && !searchWordList.isEmpty()) {
                                    searchWordList = filterSearchWords( searchWordList, true, 1292 ); 
                                }

                                done = true;
                                break;
                            }
                        }
                    }
                    //missing break is intentional

                case 1:
                	m_tryCount++;
                    // Level-4 area at quality 1.0; words are built with the flag set to true but
                    // not filtered.
                    if (m_area4SacKeyAllowed) {
                        if (separateAreaFields) {
                            lookUpAreaWords = parsedAddr.getField( FieldType.AREA_NAME_4_FIELD_TYPE );
                        } else {
                            lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));	        
                        }
                        if ( lookUpAreaWords != null)
                        {
                            areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager,
                                    options );
                            if ( !ListUtils.isEmpty( areaList ) )
                            {
                                searchWordList = getSearchableWords( lookUpAreaWords, dataManager, true, options );
                                done = true;
                                break;
                            }
                        }
                    }
                    //missing break is intentional

                case 2:
                	m_tryCount++;	                	
                	// Relaxed level-3 try at 0.8, skipped when the options require area name 3 to
                	// match; the word flag is false from here on.
                	if (m_area3SacKeyAllowed && !options.isMustMatchAreaName3()) {
                        if (separateAreaFields) {
                            lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                        } else {
                            lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));            
                        }
                        
                        if ( lookUpAreaWords != null )
                        {
                            areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManager, options );
                            if ( !ListUtils.isEmpty( areaList ) )
                            {
                                searchWordList = getSearchableWords( lookUpAreaWords, dataManager, false, options );
                                done = true;
                                break;
                            }
                        }
                    } //missing break is intentional

                case 3:
                	m_tryCount++;	                	
                	// Relaxed level-4 try at 0.9, skipped when the options require area name 4 to
                	// match.
                	if (m_area4SacKeyAllowed && !options.isMustMatchAreaName4()) {
                        if (separateAreaFields) {
                            lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                        } else {
                            lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));            
                        }
                        
                        if ( lookUpAreaWords != null )
                        {
                            areaList = findAreaList( lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.9, dataManager, options );
                            if ( !ListUtils.isEmpty( areaList ) )
                            {
                                searchWordList = getSearchableWords( lookUpAreaWords, dataManager, false, options );
                                done = true;
                                break;
                            }
                        }
                    } //missing break is intentional

                case 4:
                	m_tryCount++;
                	// From here the fields are crossed: words of the level-3 field are searched as
                	// level-4 areas at 1.0, only when separate area fields exist.
                	if (m_area4SacKeyAllowed) {
                		if (separateAreaFields) {
                			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                			if (lookUpAreaWords != null) {
                				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0,
                				                        dataManager, options);
                				if (!ListUtils.isEmpty(areaList)) {
                					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                					done = true;
                					break;
                				}
                			}
                		}
                	}
                    //missing break is intentional

                case 5:
                	m_tryCount++;	                	
                	// Words of the level-4 field searched as level-3 areas at 1.0, again only with
                	// separate area fields.
                	if(m_area3SacKeyAllowed && separateAreaFields) {
                		lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                		if (lookUpAreaWords != null) {
                			areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager,
                			                        options);
                			if (!ListUtils.isEmpty(areaList)) {
                				searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                				done = true;
                				break;
                			}
                		}
                	}
                    //missing break is intentional

                case 6: 
                	m_tryCount++;
                	// Level-3 field words as level-4 areas at the relaxed 0.8, skipped when area
                	// name 4 must match.
                	if (m_area4SacKeyAllowed) {
                		if (separateAreaFields && !options.isMustMatchAreaName4()) {
                			lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                			if (lookUpAreaWords != null) {
                				areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8,
                				                        dataManager, options);
                				if (!ListUtils.isEmpty(areaList)) {
                					searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                					done = true;
                					break;
                				}
                			}
                		}
                	}
                    //missing break is intentional

                case 7:
                	m_tryCount++;	                	
                	// Last try: level-4 field words as level-3 areas at 0.8. Its early breaks end
                	// the call with false, and with m_tryCount now 8 every later call takes the
                	// default branch.
                	if(m_area3SacKeyAllowed && separateAreaFields && !options.isMustMatchAreaName3()) {
                		lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                		if (lookUpAreaWords == null) {
    					    done = false;
    					    break;
  	                    }
                		areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManager,
                				options);
                		if (ListUtils.isEmpty(areaList)) {
			    			done = false;
			    			break; 
 	                    }
                		searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
                		done = true;
                		break;
                	}
                	break;

                // Reached once m_tryCount is 8 or more, after all tries are used.
                default:
                	return false;
		    }//end switch

        if (!done)
        {
            return false;
        }

		// Both lists are stored together or not at all; a null word list leaves the previously
		// stored lists in place while true is still returned.
		if (areaList != null && searchWordList != null) 
		{
			setSearchAreaList(areaList);
			setSearchWordList(searchWordList);
		}
        return true;
	}
}
