/*
 * Geocodes Japanese addresses written in Latin script by stepping through a fixed ladder of
 * dictionary searches, one rung per call. It falls back to the inherited behaviour when the parsed
 * address has neither a single combined post-address line nor separate area fields. searchNextCase
 * picks single or multi line mode and sets a flag that the overridden retrieveCandidates,
 * hasMoreTries and filterSacsForAreaIntersection check. Each rung finds area terms for a set of
 * area levels and dictionary words for the searched field, storing both per field type.
 * retrieveCandidates merges them, turns the area terms into SACs, trims those by digit length and
 * asks the data manager for candidates, while m_currentSearchCase keeps the ladder position
 * between calls.
 */
package com.zalberio.mapmarker.JPN.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JPNLatinGeographicHelper extends CGGEGeographicGeocodingHelper {

	/**
	 * Field types searched for area terms when the deepest level tried is area name 4; each
	 * shallower array drops the deepest level, so a rung searches its own level plus every level
	 * above it.
	 */
	private FieldType[] AREA_NAME_4_SAC_FIELDS = { FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
			FieldType.AREA_NAME_4_FIELD_TYPE };

	private FieldType[] AREA_NAME_3_SAC_FIELDS = { FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE };

	private FieldType[] AREA_NAME_2_SAC_FIELDS = { FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE };

	private FieldType[] AREA_NAME_1_SAC_FIELDS = { FieldType.AREA_NAME_1_FIELD_TYPE };

	/**
	 * Looser match quality tried on a level after an exact 1.0 search of the same words has
	 * produced nothing usable.
	 */
	private static final double PRETTY_GOOD_QUALITY = 0.85;

	// Since we deal with single or multi line search strings, signify which case we are dealing with.
	private boolean m_bSingleLine = false;

	/**
	 * Set when searchNextCase picks the multi line path. Either this flag or m_bSingleLine routes
	 * retrieveCandidates, hasMoreTries and filterSacsForAreaIntersection to this class instead of
	 * the superclass, and neither flag is cleared in this class.
	 */
	private boolean m_bMultiLine = false;

	/**
	 * Cleared only when a ladder runs past its last rung; while a mode flag is set, hasMoreTries
	 * returns this value.
	 */
	private boolean m_bKeepTrying = true;

	/**
	 * Index of the next rung to try, shared by the single and multi line ladders. Each rung
	 * increments it before trying, so a rung runs at most once, and a successful rung leaves it
	 * pointing at the following rung for the next call.
	 */
	private int m_currentSearchCase = 0;

	/**
	 * Area terms found for the current rung, keyed by the area field type they matched; merged by
	 * getAreaListForCandSearch.
	 */
	private Map<FieldType, DictSearchResult> m_sacFieldResults = null;
	/**
	 * Dictionary words found for the current rung, keyed by the field type they were searched as;
	 * merged by getSearchWordsForCandSearch.
	 */
	private Map<FieldType, DictSearchResult> m_searchFieldResults = null;
	/**
	 * Field types whose area terms matched in the current rung, in the order found;
	 * retrieveCandidates intersects SACs over them only when it holds more than one type.
	 */
	protected List<FieldType> m_areaSacIntersectionFieldList;

	/**
	 * Result of one dictionary lookup for a field. The ladders fill only m_areaList for area term
	 * results and only m_dictWords for word search results; the other fields feed toString and
	 * getSearchLength.
	 */
	private class DictSearchResult {
		boolean m_chomeTranferableToBlock;
		boolean m_streetIdentifierFound;
		String m_searchedWord = null;
		char[] m_skippedSearchWord = null;
		AddressWord m_searchedAddressWord = null;
		char[] m_partialSearchWord = null;
		List<DictionaryAreaTermItem> m_areaList = null;

		List<DictionaryAddressWord> m_dictWords = null;
		FieldType m_type;

		DictSearchResult() {

		}

		DictSearchResult(List<DictionaryAreaTermItem> areaList, FieldType type, String searchedWord, AddressWord searchedAddressWord) {
			m_areaList = areaList;
			m_type = type;
			m_searchedWord = searchedWord;
			m_searchedAddressWord = searchedAddressWord;
			m_chomeTranferableToBlock = true;
			m_streetIdentifierFound = false;
		}

		/**
		 * Copies both lists into new ArrayList objects, so adding or removing entries in the copy
		 * leaves the original's lists alone; the list elements, the AddressWord and the char
		 * arrays are shared by reference.
		 */
		DictSearchResult(DictSearchResult copy) {
			m_searchedWord = copy.m_searchedWord;
			m_partialSearchWord = copy.m_partialSearchWord;
			m_skippedSearchWord = copy.m_skippedSearchWord;
			m_searchedAddressWord = copy.m_searchedAddressWord;
			if (copy.m_areaList != null) {
				m_areaList = new ArrayList<DictionaryAreaTermItem>(copy.m_areaList);
			}
			if (copy.m_dictWords != null) {
				m_dictWords = new ArrayList<DictionaryAddressWord>(copy.m_dictWords);
			}
			m_type = copy.m_type;
			m_chomeTranferableToBlock = copy.m_chomeTranferableToBlock;
			m_streetIdentifierFound = copy.m_streetIdentifierFound;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Searched word=");
			sb.append((m_searchedWord == null) ? "" : m_searchedWord);
			sb.append(", Searched Address Word=");
			sb.append((m_searchedAddressWord == null) ? "" : m_searchedAddressWord.getWord());
			sb.append(", Skipped word=");
			sb.append((m_skippedSearchWord == null) ? "" : new String(m_skippedSearchWord));
			sb.append(", Partial word=");
			sb.append((m_partialSearchWord == null) ? "" : new String(m_partialSearchWord));
			return sb.toString();
		}

		/**
		 * Length of what was searched: the searched word's length if present, else the skipped
		 * word's length, else 0. Example: a null searched word and a skipped word of 5 chars gives
		 * 5.
		 */
		private int getSearchLength() {
			if (m_searchedWord != null) {
				return m_searchedWord.length();
			}
			if (m_skippedSearchWord != null) {
				return m_skippedSearchWord.length;
			}
			return 0;
		}
	}

	/**
	 * Fixes dictionary search order for the address language before each rung. An address without
	 * separate post-address fields takes the single line ladder; one with separate post-address
	 * fields and separate area fields takes the multi line ladder; any other goes to the
	 * superclass.
	 */
	public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList curCandList)
			throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		MMUtils.adjustDictionarySearchOrderForLanguage(parsedAddress.getLanguage(), options, dataManager, options.getGeocodeType());
		if (!parsedAddress.isSeperatePostAddressFields()) {
			m_bSingleLine = true;
			return generateCandidatesForSingleLine(dataManager, parsedAddress, options, curCandList);
		}
		else if (parsedAddress.isSeparateAreaFields()) {
			m_bMultiLine = true;
			return generateCandidatesForMultiLine(dataManager, parsedAddress, options, curCandList);
		}
		return super.searchNextCase(dataManager, parsedAddress, options, curCandList);
	}

	/**
	 * Outside the two ladders the superclass decides; inside them the search goes on until a
	 * ladder's default case clears m_bKeepTrying.
	 */
	public boolean hasMoreTries() {
		if (m_bSingleLine || m_bMultiLine) {
			return m_bKeepTrying;
		}
		return super.hasMoreTries();
	}

	/**
	 * Runs one rung of the single line ladder and queries candidates for it. Returns null both
	 * when the ladder is exhausted and when the rung yields no candidates; only the former clears
	 * m_bKeepTrying, so in the latter case the caller can still try the next rung.
	 */
	private InternalCandidateList generateCandidatesForSingleLine(IDataManager dataManager, ParsedAddress parsed, GeocodeOptions options,
			InternalCandidateList currentCandList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		if (nextSearchCase(dataManager, parsed, options, currentCandList)) {
			InternalCandidateList cands = retrieveCandidates(dataManager, parsed, options);
			if ((cands != null) && (cands.getCandidateCount() > 0)) {
				return cands;
			}
		}
		return null;
	}

	/**
	 * Gathers every area term and search word stored by the current rung, converts the area terms
	 * to SACs, narrows them and queries candidates. Returns null if no SACs or no candidates come
	 * back, and an empty list when findCandidates returns an empty collection.
	 */
	@Override
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options)
			throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		if (!(m_bSingleLine || m_bMultiLine)) {
			return super.retrieveCandidates(dataManager, parsedAddress, options);
		}
		InternalCandidateList candList = null;
		List<DictionaryAreaTermItem> areaList = getAreaListForCandSearch();
		List<DictionaryAddressWord> searchWordList = getSearchWordsForCandSearch();
		if ((areaList != null) && searchWordList != null) {
			// Copies so that the SAC lookup, filterSearchedSacs and findCandidates work on their
			// own lists and cannot change the lists still held in the result maps.
			areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
			searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList);

			// A null SAC list skips the candidate query, so the method returns null.
			List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(getGeocodeType(), areaList, options);
			if (areaSacList != null) {

				// With two or more matched levels the SACs are intersected and capped by the
				// deepest level. With a single level no intersection applies, and SACs are capped
				// at 2 digits only once a multi line area name 1 rung has set filterAreaSacForAN1.
				if ((m_areaSacIntersectionFieldList != null) && (m_areaSacIntersectionFieldList.size() > 1)) {
					filterSacsForAreaIntersection(areaSacList, m_areaSacIntersectionFieldList);
				}
				else if (filterAreaSacForAN1) {
					filterAreaSacOnLength(2, areaSacList);
				}

				filterSearchedSacs(areaSacList, searchWordList);

				Collection<InternalScoringAddress> cands = dataManager.findCandidates(getGeocodeType(), areaSacList, searchWordList, options);
				if (cands != null) {
					candList = new InternalCandidateList();
					candList.addCandidates(cands);
				}
			}
		}
		return candList;
	}

	private InternalCandidateList generateCandidatesForMultiLine(IDataManager dataManager, ParsedAddress parsed, GeocodeOptions options,
			InternalCandidateList currentCandList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		if (nextSearchMultiLineCase(dataManager, parsed, options, currentCandList)) {
			InternalCandidateList cands = retrieveCandidates(dataManager, parsed, options);
			if ((cands != null) && (cands.getCandidateCount() > 0)) {
				return cands;
			}
		}
		return null;
	}

	/**
	 * Merges the area term lists of all field types into one list in the map's iteration order;
	 * returns an empty list, not null, when nothing was stored.
	 */
	private List<DictionaryAreaTermItem> getAreaListForCandSearch() {
		List<DictionaryAreaTermItem> areaList = new ArrayList<DictionaryAreaTermItem>(10);
		if (m_sacFieldResults != null) {
			Iterator<Map.Entry<FieldType, DictSearchResult>> it = m_sacFieldResults.entrySet().iterator();
			while (it.hasNext()) {
				DictSearchResult dsr = it.next().getValue();
				if (dsr != null) {
					if (dsr.m_areaList != null) {
						areaList.addAll(dsr.m_areaList);
					}
				}
			}
		}
		return areaList;
	}

	/**
	 * Same merge for search words; words stored under several field types are all kept, duplicates
	 * included.
	 */
	private List<DictionaryAddressWord> getSearchWordsForCandSearch() {
		List<DictionaryAddressWord> searchList = new ArrayList<DictionaryAddressWord>(10);
		if (m_searchFieldResults != null) {
			Iterator<Map.Entry<FieldType, DictSearchResult>> it = m_searchFieldResults.entrySet().iterator();
			while (it.hasNext()) {
				DictSearchResult dsr = it.next().getValue();
				if (dsr != null) {
					if (dsr.m_dictWords != null) {
						searchList.addAll(dsr.m_dictWords);
					}
				}
			}
		}
		return searchList;
	}

	/**
	 * Looks the same words up against each given area level; every level with hits gets its area
	 * list stored under its type and is appended to the intersection list. Returns true if at
	 * least one level hit; null or empty words return false and store nothing. Example: words
	 * matching area names 1 and 2 but not 3 store two entries and add two types to the list.
	 */
	private boolean findAreaTerms(IDataManager dataManager, AddressWord[] postAddressWords, double quality, GeocodeOptions options, FieldType[] types)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		boolean bValid = false;
		if (postAddressWords != null && postAddressWords.length > 0) {
			for (FieldType type : types) {
				List<DictionaryAreaTermItem> areaList = dataManager.findAreaTerms(getGeocodeType(), postAddressWords, type, quality, options);
				if (areaList != null && areaList.size() > 0) {
					bValid = true; // all we needed was one to win the day baby.
					DictSearchResult pcRes = new DictSearchResult();
					pcRes.m_areaList = areaList;
					addSacSearchFieldResult(type, pcRes);
					if (m_areaSacIntersectionFieldList == null) {
						m_areaSacIntersectionFieldList = new ArrayList<FieldType>();
					}
					m_areaSacIntersectionFieldList.add(type);
				}
			}
		}
		return bValid;
	}

	/**
	 * Multi line counterpart of findAreaTerms: each level is looked up with its own parsed field's
	 * words, and a level whose field is absent or empty is skipped.
	 */
	private boolean findAreaTermsML(IDataManager dataManager, ParsedAddress parsed, double quality, GeocodeOptions options, FieldType[] types)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		boolean bValid = false;
		for (FieldType type : types) {
			AddressWord[] fieldWords = parsed.getField(type);
			if (fieldWords != null && fieldWords.length > 0) {
				List<DictionaryAreaTermItem> areaList = dataManager.findAreaTerms(getGeocodeType(), fieldWords, type, quality, options);
				if (areaList != null && areaList.size() > 0) {
					bValid = true; // all we needed was one to win the day baby.
					DictSearchResult pcRes = new DictSearchResult();
					pcRes.m_areaList = areaList;
					addSacSearchFieldResult(type, pcRes);
					if (m_areaSacIntersectionFieldList == null) {
						m_areaSacIntersectionFieldList = new ArrayList<FieldType>();
					}
					m_areaSacIntersectionFieldList.add(type);
				}
			}
		}
		return bValid;
	}

	/**
	 * Returns true for any arguments.
	 */
	protected boolean allowFastAn3Check(boolean separateAreaFields, List<DictionaryAreaTermItem> areaList, AddressWord[] lookUpAreaWords) {
		return true;
	}

	/**
	 * Runs the inherited intersection filter first, then, only in single or multi line mode, caps
	 * SAC digit length by the deepest level present. Example: a list holding area names 1, 2 and 3
	 * gives a cap of 8; a list holding none of the four keeps the default 11.
	 */
	protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList, List<FieldType> insersectionFieldList) {
		super.filterSacsForAreaIntersection(areaSacList, insersectionFieldList);
		if (!(m_bSingleLine || m_bMultiLine)) {
			return;
		}
		// keep only SACs no longer than the deepest matched area level allows
		if (insersectionFieldList != null && areaSacList != null) {
			boolean an4sacs = insersectionFieldList.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
			boolean an3sacs = insersectionFieldList.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
			boolean an2sacs = insersectionFieldList.contains(FieldType.AREA_NAME_2_FIELD_TYPE);
			boolean an1sacs = insersectionFieldList.contains(FieldType.AREA_NAME_1_FIELD_TYPE);

			int maxSacLenght = 11;
			if (an4sacs) {
				maxSacLenght = 11;
			}
			else if (an3sacs) {
				maxSacLenght = 8;
			}
			else if (an2sacs) {
				maxSacLenght = 5;
			}
			else if (an1sacs) {
				maxSacLenght = 2;
			}
			filterAreaSacOnLength(maxSacLenght, areaSacList);
		}
	}

	/**
	 * Drops from each entry the SACs whose digit count exceeds the limit. If every SAC of an entry
	 * would be dropped, the entry keeps its original array rather than becoming empty, and entries
	 * are never removed from the list. Example: limit 5 and SACs with digit counts 2, 5 and 8
	 * keeps the first two.
	 */
	protected void filterAreaSacOnLength(int maxSecLength, List<DictionaryAreaSacs> areaSacList) {
		if (areaSacList == null || areaSacList.isEmpty()) {
			return;
		}
		Iterator<DictionaryAreaSacs> it = areaSacList.iterator();
		while (it.hasNext()) {
			DictionaryAreaSacs das = it.next();
			int[] sacs = das.getAreaSac();
			IntArray newSacs = new IntArray(sacs.length);
			for (int i = 0; i < sacs.length; i++) {
				if (MMUtils.getDigitCount(sacs[i]) <= maxSecLength) {
					newSacs.add(sacs[i]);
				}
			}
			if (!newSacs.isEmpty()) {
				das.setAreaSac(newSacs.asArray());
			}
		}
	}

	/**
	 * Advances the single line ladder to the next rung that yields both area terms and search
	 * words and returns true, or sets m_bKeepTrying false and returns false. Rungs: area name 4
	 * words at 1.0 then 0.85, then post-address words at 1.0 and 0.85 against levels 1 to 3,
	 * levels 1 to 2, and level 1. Example: with no area name 4 field and post-address words
	 * matching at 1.0 on levels 1 to 3, cases 0 and 1 pass, case 2 succeeds, and the counter is
	 * left at 3.
	 */
	private boolean nextSearchCase(IDataManager dataManager, ParsedAddress parsed, GeocodeOptions options, InternalCandidateList currentCandList)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// The intersection list is rebuilt by findAreaTerms for each case, so results from an
		// earlier case must not narrow the SAC filter of this one. The result maps are cleared for
		// the same reason.
		m_areaSacIntersectionFieldList = null;
		m_sacFieldResults = null;
		m_searchFieldResults = null;
		switch (m_currentSearchCase) {
		case 0:
			// we search for SACs with the highest desired quality of 1.0
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) {
				AddressWord[] areaName4 = parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaName4, 1.0, options, AREA_NAME_4_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaName4, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
		// Case 0 has no break, so a failed exact area name 4 search continues here with the looser
		// one.
		case 1:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) {
				AddressWord[] areaName4 = parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				if (areaName4.length == 1 && areaName4[0].isNumeral()) {
					// we do not perform this one on an AN4 which is a single number.
				}
				else {
					if (findAreaTerms(dataManager, areaName4, PRETTY_GOOD_QUALITY, options, AREA_NAME_4_SAC_FIELDS)) {
						List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaName4, FieldType.AREA_NAME_4_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
						if (searchWords != null) {
							DictSearchResult dsr = new DictSearchResult();
							dsr.m_dictWords = searchWords;
							addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, dsr);
							return true;
						}
					}
				}
			}
			// fall through

		case 2:
			// The maps and the intersection list are cleared only on entry, so area terms stored
			// in this same call by an earlier rung that found no search words are still present
			// when this rung adds its own.
			m_currentSearchCase++;
			// search the post address field
			if (parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				AddressWord[] areaNames = parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaNames, 1.0, options, AREA_NAME_3_SAC_FIELDS)) {
					// Post-address words are searched as area name 3 words, so searchWords tags
					// each match with that type.
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 3:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				AddressWord[] areaNames = parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaNames, PRETTY_GOOD_QUALITY, options, AREA_NAME_3_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_3_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 4:
			m_currentSearchCase++;
			// search the post address field
			if (parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				AddressWord[] areaNames = parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaNames, 1.0, options, AREA_NAME_2_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_2_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 5:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				AddressWord[] areaNames = parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaNames, PRETTY_GOOD_QUALITY, options, AREA_NAME_2_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_2_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 6:
			m_currentSearchCase++;
			// search the post address field

			if (parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				AddressWord[] areaNames = parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaNames, 1.0, options, AREA_NAME_1_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_1_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 7:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE) != null) {
				AddressWord[] areaNames = parsed.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
				if (findAreaTerms(dataManager, areaNames, PRETTY_GOOD_QUALITY, options, AREA_NAME_1_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_1_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		default:
			// Reached after the last rung fails, and at once on any later call, since the counter
			// then stays above 7.
			m_bKeepTrying = false;
			return false;
		}
	}

	/**
	 * Multi line ladder with the same eight rungs. Area terms come from each level's own field
	 * through findAreaTermsML, and search words come from the deepest field of the rung, which
	 * must be present for the rung to run. Example: with only area name 1 and 2 fields, cases 0 to
	 * 3 pass and case 4 looks up both fields at 1.0.
	 */
	private boolean nextSearchMultiLineCase(IDataManager dataManager, ParsedAddress parsed, GeocodeOptions options, InternalCandidateList currentCandList)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// The intersection list and the result maps are reset here for the same reason as in the
		// single line search.
		m_areaSacIntersectionFieldList = null;
		m_sacFieldResults = null;
		m_searchFieldResults = null;
		switch (m_currentSearchCase) {
		case 0:
			// we search for SACs with the highest desired quality of 1.0
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) {
				AddressWord[] areaName4 = parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				// In the area name 4 rungs, area terms can come from any of the four fields, while
				// search words come from the area name 4 field alone.
				if (findAreaTermsML(dataManager, parsed, 1.0, options, AREA_NAME_4_SAC_FIELDS)) {
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaName4, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
		case 1:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null) {
				AddressWord[] areaName4 = parsed.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
				if (areaName4.length == 1 && areaName4[0].isNumeral()) {
					// we do not perform this one on an AN4 which is a single number.
				}
				else {
					if (findAreaTermsML(dataManager, parsed, PRETTY_GOOD_QUALITY, options, AREA_NAME_4_SAC_FIELDS)) {
						List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaName4, FieldType.AREA_NAME_4_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
						if (searchWords != null) {
							DictSearchResult dsr = new DictSearchResult();
							dsr.m_dictWords = searchWords;
							addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, dsr);
							return true;
						}
					}
				}
			}
			// fall through

		case 2:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null) {
				if (findAreaTermsML(dataManager, parsed, 1.0, options, AREA_NAME_3_SAC_FIELDS)) {
					AddressWord[] areaName3 = parsed.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaName3, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, dsr);
						return true;
					}
				}

			}
			// fall through
		case 3:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null) {
				if (findAreaTermsML(dataManager, parsed, PRETTY_GOOD_QUALITY, options, AREA_NAME_3_SAC_FIELDS)) {
					AddressWord[] areaNames = parsed.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_3_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 4:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null) {
				if (findAreaTermsML(dataManager, parsed, 1.0, options, AREA_NAME_2_SAC_FIELDS)) {
					AddressWord[] areaNames = parsed.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_2_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 5:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null) {
				if (findAreaTermsML(dataManager, parsed, PRETTY_GOOD_QUALITY, options, AREA_NAME_2_SAC_FIELDS)) {
					AddressWord[] areaNames = parsed.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_2_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, dsr);
						return true;
					}
				}
			}
			// fall through
		case 6:
			m_currentSearchCase++;

			if (parsed.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null) {
				if (findAreaTermsML(dataManager, parsed, 1.0, options, AREA_NAME_1_SAC_FIELDS)) {
					AddressWord[] areaNames = parsed.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_1_FIELD_TYPE, 1.0, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE, dsr);
						// Clearing the intersection list makes retrieveCandidates skip the
						// intersection filter and, through filterAreaSacForAN1, cap SACs at 2
						// digits instead. The flag is not cleared in this class, so it stays in
						// effect for this instance's later retrievals.
						m_areaSacIntersectionFieldList = null;
						filterAreaSacForAN1 = true;
						return true;
					}
				}
			}
			// fall through
		case 7:
			m_currentSearchCase++;
			if (parsed.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null) {
				if (findAreaTermsML(dataManager, parsed, PRETTY_GOOD_QUALITY, options, AREA_NAME_1_SAC_FIELDS)) {
					AddressWord[] areaNames = parsed.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					List<DictionaryAddressWord> searchWords = searchWords(dataManager, areaNames, FieldType.AREA_NAME_1_FIELD_TYPE, PRETTY_GOOD_QUALITY, options);
					if (searchWords != null) {
						DictSearchResult dsr = new DictSearchResult();
						dsr.m_dictWords = searchWords;
						addSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE, dsr);
						m_areaSacIntersectionFieldList = null;
						filterAreaSacForAN1 = true;
						return true;
					}
				}
			}
			// fall through
		default:
			m_bKeepTrying = false;
			return false;
		}
	}

	/**
	 * Concatenates copies, made with the AddressWord copy constructor, of the words of each given
	 * field in argument order; absent fields add nothing, and passing no fields gives an empty
	 * array.
	 */
	private AddressWord[] getAddressWordsForFields(ParsedAddress parsed, FieldType... types) {
		List<AddressWord> words = new ArrayList<AddressWord>();
		for (FieldType type : types) {
			AddressWord[] temp = parsed.getField(type);
			if (temp != null) {
				for (AddressWord w : temp) {
					words.add(new AddressWord(w));
				}
			}
		}
		return words.toArray(new AddressWord[words.size()]);
	}

	/**
	 * Looks each word up in the dictionary at the given quality and tags each returned word with
	 * the searched field type, so words taken from the post-address line count as the area level
	 * of the rung. Returns null instead of an empty list when nothing matched, which the ladders
	 * treat as a failed rung.
	 */
	private List<DictionaryAddressWord> searchWords(IDataManager dataManager, AddressWord[] words, FieldType type, double quality, GeocodeOptions options)
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		List<DictionaryAddressWord> searchableWordList = new ArrayList<DictionaryAddressWord>();
		for (AddressWord word : words) {
			List<DictionaryAddressWord> subList = dataManager.findMatchingWords(getGeocodeType(), word, type, quality, options);
			if (subList != null) {
				for (DictionaryAddressWord foundWord : subList) {
					foundWord.getAddressWord().m_wordType = type;
				}
				searchableWordList.addAll(subList);
			}
		}
		if (searchableWordList.isEmpty()) {
			return null;
		}
		return searchableWordList;
	}

	/**
	 * Creates the map on first use; a second result for the same type replaces the first.
	 */
	private void addSacSearchFieldResult(FieldType type, DictSearchResult result) {
		if (m_sacFieldResults == null) {
			m_sacFieldResults = new HashMap<FieldType, DictSearchResult>(10);
		}
		m_sacFieldResults.put(type, result);
	}

	/**
	 * Returns null when nothing was stored for the type, including before any area terms have been
	 * found in the current rung.
	 */
	private DictSearchResult getSacSearchFieldResult(FieldType type) {
		if (m_sacFieldResults != null) {
			return m_sacFieldResults.get(type);
		}
		return null;
	}

	private void addSearchFieldResult(FieldType type, DictSearchResult result) {
		if (m_searchFieldResults == null) {
			m_searchFieldResults = new HashMap<FieldType, DictSearchResult>(10);
		}
		m_searchFieldResults.put(type, result);
	}

	private DictSearchResult getSearchFieldResult(FieldType type) {
		if (m_searchFieldResults != null) {
			return m_searchFieldResults.get(type);
		}
		return null;
	}

	/**
	 * Set by the multi line area name 1 rungs; when the intersection list holds fewer than two
	 * types, retrieveCandidates then limits SACs to 2 digits.
	 */
	private boolean filterAreaSacForAN1 = false;
}
