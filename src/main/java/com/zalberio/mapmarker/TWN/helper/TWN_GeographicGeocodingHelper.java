/*
 * Chooses, one try per call, which area name level to search and which address words to search
 * with. generateCases is a resumable sequence keyed on the inherited try counter. Each case
 * advances the counter and tries an area lookup; on success it breaks out to store the areas and
 * search words, and otherwise it falls through to the next case. The order is area names 3 and 4,
 * then 2 and 1, then cross lookups of area name 3 words as area name 4 and the reverse. Per-level
 * permission flags come from the sac search fields, which are loaded in case 0.
 */
package com.zalberio.mapmarker.TWN.helper;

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

public class TWN_GeographicGeocodingHelper extends CGGEGeographicGeocodingHelper {

	/**
	 * Set from the sac search fields in setSearchableFields. There each flag only goes from false
	 * to true, so once a level is allowed it stays allowed for this instance.
	 */
	private boolean m_area1SacKeyAllowed = false;
	private boolean m_area2SacKeyAllowed = false;
	private boolean m_area3SacKeyAllowed = false;
	private boolean m_area4SacKeyAllowed = false;
	
	
	private void setSearchableFields(IDataManager dataManager) throws CGGEInternalException {
		
		// Must run before getSacSearchFields is read. A null field list leaves all four flags as
		// they were.
		initSacAndStreetSearchFields(dataManager);
		
		final List<FieldType> sacSearchFields = getSacSearchFields();
		
		if (sacSearchFields != null) {
			if ( !m_area1SacKeyAllowed)
				m_area1SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_1_FIELD_TYPE);

			if ( !m_area2SacKeyAllowed )
				m_area2SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_2_FIELD_TYPE);

			if ( !m_area3SacKeyAllowed )
				m_area3SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);

			if ( !m_area4SacKeyAllowed )
				m_area4SacKeyAllowed = sacSearchFields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
		
		}
	}
	@Override
	protected boolean generateCases( IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList )
		throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		
		boolean result = false;
	
		// True when the parser split out any area name field. Each case then reads its own field;
		// otherwise each case searches the area words taken from the whole post address field.
		boolean separateAreaFields = (parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null) ||
											(parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) ||
											(parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null) ||
											(parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null);
		
		AddressWord[] lookUpAreaWords = null;
		List<DictionaryAreaTermItem> areaList = null;
		List<DictionaryAddressWord> searchWordList = null;

		// Each call resumes at the case after the last one tried. There is no break between cases,
		// so a case that finds nothing falls into the next one in the same call. A case that
		// succeeds breaks out and the method returns true.
		switch (m_tryCount) {
			case 0 :
				// Field permissions are refreshed only when the sequence starts at case 0.
				setSearchableFields(dataManager);
				m_tryCount++;
				if (m_area3SacKeyAllowed) {
					if (separateAreaFields) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					} else {
						lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}

					if (lookUpAreaWords != null) {
						// Cases 0 and 1 pass 1.0 to findAreaList and true to getSearchableWords,
						// and the fast check must also accept the result. The later single-level
						// cases pass 0.8 and false.
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_3_FIELD_TYPE,
								1.0,
								dataManager,
								options);

						if ( !ListUtils.isEmpty(areaList)  && allowFastAn3Check(separateAreaFields, areaList, lookUpAreaWords)) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
							break;
						}
					}
				}
			case 1:
				m_tryCount++;
				if (m_area4SacKeyAllowed) {

					if (separateAreaFields) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					} else {
						lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						// For a single-line address with more than 15 area words, only the
						// non-numeric words among the last two are searched.
						if (MMUtils.isSingleLine(parsedAddr)  && lookUpAreaWords != null && lookUpAreaWords.length > 15) {
							lookUpAreaWords = this.filterByWordCount(lookUpAreaWords, 2);
						}
					}

					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_4_FIELD_TYPE,
								1.0,
								dataManager,
								options);

						if ( !ListUtils.isEmpty(areaList) 
								&& allowFastAn4Check(separateAreaFields, areaList, lookUpAreaWords)) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, true, options);
							break;
						}
					}
				}
			case 2:
				m_tryCount++;
				// Skipped when the options require area name 3 to match.
				if ((m_area3SacKeyAllowed) && (!options.isMustMatchAreaName3())) {

					boolean reducedWords = false;

					if (separateAreaFields) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					} else {
						lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						if (MMUtils.isSingleLine(parsedAddr) && lookUpAreaWords != null && lookUpAreaWords.length > 15) {
							lookUpAreaWords = this.filterByWordCount(lookUpAreaWords, 2);
						}
					}
				
					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_3_FIELD_TYPE,
								0.8,
								dataManager,
								options);

						if (!ListUtils.isEmpty(areaList)) {
							// When a combined lookup is allowed, area name 4 matches for the same
							// words are appended to the area name 3 list. The counter also takes
							// one extra step, so the next call starts at case 4 and does not
							// repeat case 3. Example: entering with the counter at 2, it ends at
							// 4.
							if ((areaList != null) && (allowCombinedAn3An4Lookup(separateAreaFields, options))) {
								// need to add area name 4 fields into the search areas
								m_tryCount++;
								List<DictionaryAreaTermItem> area4List = findAreaList(
										lookUpAreaWords,
										FieldType.AREA_NAME_4_FIELD_TYPE,
										0.8,
										dataManager,
										options);

								if (!ListUtils.isEmpty(area4List)) {
									areaList.addAll(area4List);
								}
							}
							// The area name 3 list found here is used even if the area name 4
							// lookup adds nothing.
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
							break;
						}
					}
				}
			case 3:
				m_tryCount++;
				if ((m_area4SacKeyAllowed) && (!options.isMustMatchAreaName4())) {

					if (separateAreaFields) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					} else {
						lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
						if (MMUtils.isSingleLine(parsedAddr) && lookUpAreaWords != null && lookUpAreaWords.length > 15) {
							lookUpAreaWords = this.filterByWordCount(lookUpAreaWords, 2);
						}
					}
					
					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_4_FIELD_TYPE,
								0.8,
								dataManager,
								options);

						if ( ! ListUtils.isEmpty(areaList) ) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
							break;
						}
					}
				}
			case 4:
				m_tryCount++;
				if (m_area2SacKeyAllowed) {

					if (separateAreaFields) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					} else {
						lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}

					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_2_FIELD_TYPE,
								0.8,
								dataManager,
								options);

						if (!ListUtils.isEmpty(areaList)) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
							break;
						}
					}
				}
			case 5:
				m_tryCount++;
				if (m_area1SacKeyAllowed) {

					if (separateAreaFields) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					} else {
						lookUpAreaWords = getAreaWords(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}

					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_1_FIELD_TYPE,
								0.8,
								dataManager,
								options);

						if (!ListUtils.isEmpty(areaList)) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
							break;
						}
					}
				}
			case 6:
				m_tryCount++;
				if (m_area4SacKeyAllowed) {

					if (separateAreaFields) {

						// Cases 6 to 9 need separate fields and look up one level's words under
						// the other level. Case 6 searches the area name 3 words as area name 4
						// and case 7 does the reverse, both with 1.0. Cases 8 and 9 repeat them
						// with 0.8 unless the options require that level to match.
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (lookUpAreaWords != null) {
							areaList = findAreaList(
									lookUpAreaWords,
									FieldType.AREA_NAME_4_FIELD_TYPE,
									1.0,
									dataManager,
									options);

							if ( !ListUtils.isEmpty(areaList)) {
								searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
								break;
							}
						}
					}
				}
			case 7:
				m_tryCount++;
				if (m_area3SacKeyAllowed && separateAreaFields) {
					lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_3_FIELD_TYPE,
								1.0,
								dataManager,
								options);

						if ( !ListUtils.isEmpty(areaList) ) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
							break;
						}
					}
				}
			case 8:
				m_tryCount++;
				if (m_area4SacKeyAllowed) {
					if (separateAreaFields && (!options.isMustMatchAreaName4()) ) {
						lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if (lookUpAreaWords != null) {
							areaList = findAreaList(
									lookUpAreaWords,
									FieldType.AREA_NAME_4_FIELD_TYPE,
									0.8,
									dataManager,
									options);

							if ( !ListUtils.isEmpty(areaList) ) {
								searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
								break;
							}
						}
					}
				}
			case 9:
				m_tryCount++;
				if (m_area3SacKeyAllowed && separateAreaFields && (!options.isMustMatchAreaName3()) ) {
					lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList = findAreaList(
								lookUpAreaWords,
								FieldType.AREA_NAME_3_FIELD_TYPE,
								0.8,
								dataManager,
								options);

						if ( !ListUtils.isEmpty(areaList) ) {
							searchWordList = getSearchableWords(lookUpAreaWords, dataManager, false, options);
							break;
						}
					}
				}
				// No case matched in this call, so result is still false.
				return result;
			// Once the counter has passed case 9, each call returns false without any lookup.
			default:
				return result;
		}

		// if we have some areas and search words set the cases
		if ((areaList != null) && (searchWordList != null)) {
			setSearchAreaList(areaList);
			setSearchWordList(searchWordList);
		}

		return true;
		
	}
	
	
	/**
	 * Applies only when there are more than 12 words and size is positive. Otherwise, or when
	 * every word in the tail is numeric, the input array itself is returned. Example: 16 words
	 * ending "Main","100" with size 2 gives just "Main".
	 */
	private AddressWord[] filterByWordCount(final AddressWord[] inWords, final int size) {
		// keeps the non-numeric words among the last size words
		ArrayList<AddressWord> list = new ArrayList<AddressWord>(size);
		if (inWords != null  && inWords.length > 12 && size > 0) {
			int start = inWords.length - size;
			for (int i = start; i < inWords.length; i++) {
				// StringUtils.isNumeric is true only for a non-empty run of digits, so mixed words
				// such as "12A" are kept.
				if (!StringUtils.isNumeric(inWords[i].getWord())) 
					list.add(inWords[i]);
			}
		} 
		
		if (list.size() > 0) {
			return list.toArray( new AddressWord[ list.size() ]);
		}

		return inWords;
	}

}
