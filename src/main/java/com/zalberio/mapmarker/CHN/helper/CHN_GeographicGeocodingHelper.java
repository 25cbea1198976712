package com.zalberio.mapmarker.CHN.helper;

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
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CHN_GeographicGeocodingHelper extends CGGEGeographicGeocodingHelper {

	private boolean m_area1SacKeyAllowed = false;

	private boolean m_area2SacKeyAllowed = false;

	private boolean m_area3SacKeyAllowed = false;
	
	private boolean m_area4SacKeyAllowed = false;
	
	/**
	 * The flags only ever change from false to true, so a field type allowed on an earlier call
	 * stays allowed even if getSacSearchFields later omits it.
	 */
	private void setSearchableFields(IDataManager dataManager) throws CGGEInternalException {
		initSacAndStreetSearchFields(dataManager);
		List<FieldType> sacFields = getSacSearchFields();
		if (sacFields != null) {
			if (!m_area1SacKeyAllowed) {
				m_area1SacKeyAllowed = sacFields.contains(FieldType.AREA_NAME_1_FIELD_TYPE);
			}
			if (!m_area2SacKeyAllowed) {
				m_area2SacKeyAllowed = sacFields.contains(FieldType.AREA_NAME_2_FIELD_TYPE);
			}
			if (!m_area3SacKeyAllowed) {
				m_area3SacKeyAllowed = sacFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
			}
			if (!m_area4SacKeyAllowed) {
				m_area4SacKeyAllowed = sacFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
			}
		}
	}
	
	/**
	 * Keeps only the last size words that are not purely numeric, and only when the input has more
	 * than 12 words. If nothing survives, for example when both trailing words are digits, the
	 * original array is returned unchanged, so the caller never gets an empty result from a
	 * non-empty input.
	 */
	private AddressWord[] filterByWordCount(final AddressWord[] inWords, final int size) {
	
		ArrayList<AddressWord> list = new ArrayList<>(size);
        
		// A null or short input, or a size of zero or less, skips the loop, leaves the list empty
		// and returns inWords as given.
		if (inWords != null && inWords.length > 12 && size > 0) {
            // The start index is at least 13 minus size, so with size 2 and 16 words it is 14, and
            // words 14 and 15 are examined.
            int start = inWords.length - size;
            
			for (int i = start; i < inWords.length; i++) {
                if (!StringUtils.isNumeric(inWords[i].getWord())) {
                    list.add(inWords[i]);
                }
            }
        }
        
		if ((list.size() > 0)) {
			return list.toArray(new AddressWord[list.size()]);
        } else {
            return inWords;
        }
    }
	
	@Override
	protected boolean generateCases(IDataManager dataManager, 
	                                ParsedAddress parsedAddr, 
	                                GeocodeOptions options, 
	                                InternalCandidateList candidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// True when any of the four area fields was parsed. Each stage then reads its own area
		// field, which may still be null, instead of deriving words from the post address.
		boolean inputAreaTypesSet = (parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null
				|| parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null
				|| parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null
				|| parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null);
		AddressWord[] searchWords = null;
		List<DictionaryAreaTermItem> searchAreaList = null;
		List<DictionaryAddressWord> searchableWordsList = null;

		search:
		{
			// Each call resumes at the stage stored in m_tryCount and falls through the cases in
			// order until one stage yields an area list, so the next call starts after the stage
			// that succeeded. Every stage increments m_tryCount before trying, including one that
			// is skipped because its area key is not allowed, which keeps the counter aligned with
			// the case labels.
			switch (m_tryCount) {
			case 0:
				/*
				 * Try a search on area3 first regardless of input. Check that search
				 * results from area3 satisfy the area words and if so try a searchable word
				 * search, otherwise fall through and try area 4
				 */
				setSearchableFields(dataManager);
				m_tryCount++;
				if (m_area3SacKeyAllowed) {
					if (inputAreaTypesSet) {
						// use as is
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					} else {
						// no fields, so build area words from post address
						searchWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
						if (ListUtils.isEmpty(searchAreaList)
								|| !this.allowFastAn3Check(inputAreaTypesSet, searchAreaList, searchWords)) {
							// retry by searching on area4
							// fall through to case 1
						} else {
							// we have a good result for an3 search so fall out and do a searchable word search
							searchableWordsList = getSearchableWords(searchWords, dataManager, true, options);
							break search;
						}
					} else {
						// no area words for area3, so retry by searching on area4
						// fall through to case 1
					}
				}
			case 1:
				/* 
				 * Try a lookup on area4
				 * If we have no an4 field format, modify post address to use last 2 words to focus search on trailing adminstrative names
				 */
				m_tryCount++;
				if (m_area4SacKeyAllowed) {
					if (inputAreaTypesSet) {
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					} else {
						AddressWord[] postWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						// Only filter long single line addresses
						if(MMUtils.isSingleLine(parsedAddr) && (postWords.length > 15)) {
							searchWords = filterByWordCount(postWords, 2);
						} else {
                            searchWords = postWords;
                        }
					}
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
						if (ListUtils.isEmpty(searchAreaList)
								|| !this.allowFastAn4Check(inputAreaTypesSet, searchAreaList, searchWords)) {
							// retry by searching on area3
							// fall through to case 2
						} else {
							// we have a good result for an4 search so fall out and do a searchable word search
							searchableWordsList = getSearchableWords(searchWords, dataManager, true, options);
							break search;
						}
					} else {
						// no area words for area4, so retry by searching on area3
						// fall through to case 2
					}
				}
			case 2:
				/* 
				 * Try a looser lookup on area3
				 */
				m_tryCount++;
				// This is the looser 0.8 lookup, so it is skipped when the options require an
				// exact area name 3 match.
				if (m_area3SacKeyAllowed && !options.isMustMatchAreaName3()) {
					if (inputAreaTypesSet) {
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					} else {
						AddressWord[] postWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						// Only filter long single line addresses
						if(MMUtils.isSingleLine(parsedAddr) && (postWords.length > 15)) {
							searchWords = filterByWordCount(postWords, 2);
						} else {
                            searchWords = postWords;
                        }
					}
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManager, options);
						if (!ListUtils.isEmpty(searchAreaList)) {
							// When combining is allowed, the area 4 matches are appended to the
							// area 3 list. The extra increment makes this stage consume two
							// counter slots, so a later call resumes at case 4 and the looser area
							// 4 lookup in case 3 is not repeated.
							if((searchAreaList != null) && allowCombinedAn3An4Lookup(inputAreaTypesSet, options)){
								m_tryCount++;
								List<DictionaryAreaTermItem> searchAreaList2 = findAreaList(searchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManager, options);
								if(!ListUtils.isEmpty(searchAreaList2)){
									searchAreaList.addAll(searchAreaList2);
								}
							}
							// Unlike the exact stages in cases 0 and 1, the later stages pass
							// false to getSearchableWords.
							searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
							break search;
						} else {
							// retry by searching on area4
							// fall through to case 3
						}
					} else {
						// no area words for area3, so retry by searching on area4
						// fall through to case 3
					}
				}
				
			case 3:
				m_tryCount++;
				/* 
				 * Try a looser lookup on area4
				 */
				if (m_area4SacKeyAllowed) {
					if (options.isMustMatchAreaName4()) {
						// fall through to case 4
					} else {
						if (inputAreaTypesSet) {
							searchWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
						} else {
							AddressWord[] postWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
							// Only filter long single line addresses
							if(MMUtils.isSingleLine(parsedAddr) && (postWords.length > 15)) {
								searchWords = filterByWordCount(postWords, 2);
							} else {
                                searchWords = postWords;
                            }
						}
						if (searchWords != null) {
							searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManager, options);
							if (ListUtils.isEmpty(searchAreaList)) {
								// retry by searching on area2
								// fall through to case 4
							} else {
								searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
								break search;
							}
						} else {
							// no area words for area4, so retry by searching on area2
							// fall through to case 4
						}
					}
				}
			case 4:
				/* 
				 * Try a lookup on area2
				 */
				m_tryCount++;
				if (m_area2SacKeyAllowed) {
					if (inputAreaTypesSet) {
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					} else {
						searchWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_2_FIELD_TYPE, 0.8, dataManager, options);
						if (ListUtils.isEmpty(searchAreaList)) {
							// retry by searching on area1
							// fall through to case 5
						} else {
							searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
							break search;
						}
					} else {
						// no area words for area2, so retry by searching on area1
						// fall through to case 5
					}
				}
			case 5:
				/* 
				 * Try a lookup on area1
				 */
				m_tryCount++;
				if (m_area1SacKeyAllowed) {
					if (inputAreaTypesSet) {
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					} else {
						searchWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_1_FIELD_TYPE, 0.8, dataManager, options);
						if (ListUtils.isEmpty(searchAreaList)) {
							// retry by searching on area4
							// fall through to case 6
						} else {
							searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
							break search;
						}
					} else {
						// no area words for area1, so retry by searching on area4
						// fall through to case 6
					}
				}

				// previous 2 lookups failed, so fall back to area4 or an3
				// but only if those fields exist
			case 6:
				m_tryCount++;
				if (m_area4SacKeyAllowed) {
					/*
					 * Try case 6 search by looking up area3 input by requesting an4
					 */
					// Cases 6 to 9 search one parsed area field against the other level's
					// dictionary, so they need parsed area fields and do nothing for
					// post-address-only input.
					if (inputAreaTypesSet) {
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (searchWords != null) {
							searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManager, options);
							if (ListUtils.isEmpty(searchAreaList)) {
								// retry by searching on area 3
								// fall through to case 7
							} else {
								searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
								break search;
							}
						} else {
							// no area words for area3, so retry by searching on area3
							// fall through to case 7
						}
					}
				}
			case 7:
				/*
				 * Try case 7 search by looking up area4 input by requesting an3
				 */
				m_tryCount++;
				if (m_area3SacKeyAllowed && inputAreaTypesSet) {
					searchWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManager, options);
						if (ListUtils.isEmpty(searchAreaList)) {
							// fall through to case 8
						} else {
							searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
							break search;
						}
					} 				// no area words for area4, so fall through to case 8
				}
			case 8:
				m_tryCount++;
				if (m_area4SacKeyAllowed) {
					/*
					 * Try a looser lookup of area3 input by requesting an4
					 */
					// The looser area 4 lookup is skipped when the options require an exact area
					// name 4 match.
					if (inputAreaTypesSet && !options.isMustMatchAreaName4()) {
						searchWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (searchWords != null) {
							searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManager, options);
							if (!ListUtils.isEmpty(searchAreaList)) {
								searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
								break search;
							}
						}
					}
				}
			case 9:
				/*
				 * Try a looser lookup of area4 input by requesting an3
				 */
				m_tryCount++;
				// The looser area 3 lookup is skipped when the options require an exact area name
				// 3 match.
				if (m_area3SacKeyAllowed && inputAreaTypesSet && !options.isMustMatchAreaName3()) {
					searchWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (searchWords != null) {
						searchAreaList = findAreaList(searchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManager, options);
						if (!ListUtils.isEmpty(searchAreaList)) {
							searchableWordsList = getSearchableWords(searchWords, dataManager, false, options);
							break search;
						}
					}
				}
				// we've exhausted all options, so return false to signal no more sors to process
				return false;
			// Any counter at or beyond the last stage means every stage has been tried.
			default:
				return false;
			}
		}
		// if we didn't bail above, have an area list and a searchable list
		if (searchAreaList != null && searchableWordsList != null) {
			this.setSearchAreaList(searchAreaList);
			this.setSearchWordList(searchableWordsList);
		}
		// will only reach here if there is a successful area list and searchable list, so return true to signal a sor has been set up completed
		return true;
	}
}
