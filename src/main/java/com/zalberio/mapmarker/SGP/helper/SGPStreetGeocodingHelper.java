/*
 * Runs staged retry searches for street geocoding, one stage per call, driven by counters and
 * state kept on the helper. generateAreaSubTries builds area-term lists from postcode words,
 * street-name words or range place names. It tries exact quality first and then the minimum
 * quality, and records each result in m_areaList and in m_areaTryCaseMap, keyed by stage.
 * generateStreetSubTries builds search word lists for postcode extensions and street names and
 * stores them in m_streetTryCaseMap, so a stage reached again reuses its stored list.
 * continueRetrying checks the close matches of the current candidates to decide whether more
 * stages should be run.
 */
package com.zalberio.mapmarker.SGP.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SGPStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

	/**
	 * A case without a break falls through to the next one when its lookup gives null, so one call
	 * can move m_areaSubTryCount forward by several stages. Returning false ends the area stages
	 * and clears m_areaList.
	 */
	@Override
	protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		// Every area stage turns this filter on; street stage 1 turns it off again.
		m_filterSearchedAreaItemAndWordCombo = true;
		List<DictionaryAreaTermItem> areaList = null;
		switch (m_areaSubTryCount) {
			case 0:
				m_areaSubTryCount++;
				// The stage map is created fresh at stage 0, so results recorded under earlier
				// stage keys are replaced.
				m_areaTryCaseMap = new HashMap<Integer, List<DictionaryAreaTermItem>>(15);
				AddressWord[] pcWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
				Iterator<PostCode> pcProbableIt = null;
				// Without a postcode field, the first word of each probable postcode becomes a
				// lookup word. If no probable postcode has words, pcWords stays null and is passed
				// on as null.
				if (pcWords == null) {
					// find probable postCodes
					List<PostCode> pcProbables = parsedAddress.getProbablePostcodes();
					if (pcProbables != null) {
						List<AddressWord> pcWordList = new ArrayList<AddressWord>(5);
						pcProbableIt = pcProbables.iterator();
						while (pcProbableIt.hasNext()) {
							AddressWord[] pc = pcProbableIt.next().getWords();
							if (pc != null && pc.length > 0) {
								pcWordList.add(pc[0]);
							}
						}
						if (pcWordList != null && pcWordList.size() > 0) {
							pcWords = pcWordList.toArray(new AddressWord[pcWordList.size()]);
						}
					}
				}
				// A quality of 1.0 asks for exact area matches. If this lookup gives null, the
				// case falls through to stage 1 in the same call.
				areaList = dataManager.findAreaTerms(1, pcWords, FieldType.POST_CODE_FIELD_TYPE, 1.0, options);
				if (areaList != null) {
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						List<DictionaryAreaTermItem> areaListFromStreet = dataManager.findAreaTerms(1, lookUpAreaWords, FieldType.STREET_NAME_FIELD_TYPE, 1.0, options);
						// iterate thru' the areaListFromStreet and remove from
						// the list if out matched on a 'In-significant' word
						areaListFromStreet = filterAreaListMatchedOnInSignificantWord(areaListFromStreet);
						// Street-name terms are added only when some survive filtering. The
						// postcode and street-name pair is then recorded as the intersection
						// fields, and stage 1 checks for that pair.
						if (areaListFromStreet != null && areaListFromStreet.size() > 0) {
							areaList.addAll(areaListFromStreet);
							m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2);
							m_areaSacIntersectionFieldList.add(FieldType.POST_CODE_FIELD_TYPE);
							m_areaSacIntersectionFieldList.add(FieldType.STREET_NAME_FIELD_TYPE);
						}
					}
					break;
				}
			// Stage 1 runs only when the list from the previous call and an intersection field
			// list both exist. It clears the field list and prunes m_areaList in place down to
			// postcode items, retrying on postcode terms alone.
			case 1:
				m_areaSubTryCount++;
				if (m_areaList != null && m_areaSacIntersectionFieldList != null) {
					m_areaSacIntersectionFieldList = null;
					Iterator<DictionaryAreaTermItem> areaIt = m_areaList.iterator();
					while (areaIt.hasNext()) {
						if (FieldType.POST_CODE_FIELD_TYPE != areaIt.next().m_type) {
							areaIt.remove();
						}
					}
					areaList = m_areaList;
					break;
				}
			case 2:
				m_areaSubTryCount++;
				// Stages 2 to 4 search only while the best candidate lacks a perfect postcode
				// field or a perfect street-name field. If both are perfect, areaList stays null
				// and control falls through each stage down to stage 5.
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) {
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList = dataManager.findAreaTerms(1, lookUpAreaWords, FieldType.RANGE_PLACE_NAME_FIELD_TYPE, 1.0, options);
						// iterate thru' the list and remove from the list if
						// out matched on a 'In-significant' word
						areaList = filterAreaListMatchedOnInSignificantWord(areaList);
					}
				}
				if (areaList != null) {
					break;
				}
			case 3:
				m_areaSubTryCount++;
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) {
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList = dataManager.findAreaTerms(1, lookUpAreaWords, FieldType.STREET_NAME_FIELD_TYPE, 1.0, options);
						// iterate thru' the list and remove from the list if
						// out matched on a 'In-significant' word
						areaList = filterAreaListMatchedOnInSignificantWord(areaList);
					}
				}
				if (areaList != null) {
					break;
				}
			case 4:
				m_areaSubTryCount++;
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) {
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						// The same place-name lookup as stage 2, but at the minimum area quality
						// instead of 1.0, so looser matches are allowed.
						areaList = dataManager.findAreaTerms(1, lookUpAreaWords, FieldType.RANGE_PLACE_NAME_FIELD_TYPE, getMinimumAreaSearchQuality(), options);
						// iterate thru' the list and remove from the list if
						// out matched on a 'In-significant' word
						areaList = filterAreaListMatchedOnInSignificantWord(areaList);
					}
				}
				if (areaList != null) {
					break;
				}
			case 5:
				m_areaSubTryCount++;
				// Stage 5 applies only when there is no explicit postcode field. With such a
				// field, the area stages end here.
				if (parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE) != null) {
					m_areaList = null;
					return false;
				}
				if (!doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE) || !doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE)) {
					AddressWord[] lookUpAreaWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					if (lookUpAreaWords != null) {
						areaList = dataManager.findAreaTerms(1, lookUpAreaWords, FieldType.STREET_NAME_FIELD_TYPE, getMinimumAreaSearchQuality(), options);
						// iterate thru' the list and remove from the list if
						// out matched on a 'In-significant' word
						areaList = filterAreaListMatchedOnInSignificantWord(areaList);
					}
				}
				// Reaching this line with a null list, for example because both fields were
				// perfect, ends the area stages.
				if (areaList == null) {
					m_areaList = null;
					return false;
				}
				break;
			default:
				m_areaList = null;
				return false;
		}
		// The stage key is the counter minus one, since the counter has already been advanced.
		// After a fall-through it is the last stage reached. A non-empty list is saved as a copy,
		// because stage 1 later removes items from m_areaList in place.
		if (areaList != null && areaList.size() > 0) {
			List<DictionaryAreaTermItem> savedAreaList = new ArrayList<DictionaryAreaTermItem>(areaList);
			m_areaTryCaseMap.put(Integer.valueOf(m_areaSubTryCount - 1), savedAreaList);
		} else {
			m_areaTryCaseMap.put(Integer.valueOf(m_areaSubTryCount - 1), areaList);
		}
		// An empty list is stored in m_areaList as null, yet the method still returns true, so the
		// stage counts as run with no area to search.
		if ((areaList != null) && (areaList.size() > 0)) {
			m_areaList = areaList;
		} else {
			m_areaList = null;
		}
		return true;
	}

	/**
	 * interate thru' the areaList and remove from the list if out matched on a
	 * 'In-significant' word.
	 * 
	 * @param areaList
	 *            input areaList
	 * @return filtered areaList
	 */
	private List<DictionaryAreaTermItem> filterAreaListMatchedOnInSignificantWord(List<DictionaryAreaTermItem> areaList) {
		// Changes the list in place and gives back the same list, or null for null input. An item
		// is kept once any word is a significant non-delimiter, or once two words with positive
		// weight that are delimiters or not significant have been seen. An item whose only
		// weighted word is a single non-significant word is removed.
		if (areaList != null) {
			Iterator<DictionaryAreaTermItem> it = areaList.iterator();
			while (it.hasNext()) {
				DictionaryAreaTermItem areaItem = it.next();
				AddressWord[] areaWords = areaItem.m_areaWords;
				int wordLen = areaWords.length;
				int wordNdx = 0, matchedWordCount = 0;
				boolean remove = true;
				// iterate thru' the word list and object matched on "In-sig"
				// words.
				while (wordNdx < wordLen && remove) {
					AddressWord areaWord = areaWords[wordNdx];
					if (!CodedWord.isDelimiter(areaWord.getAttributes()) && AddressWord.isSignificantWord(areaWord)) {
						remove = false;
					} else if (areaWord.m_weight > 0) {
						// keep the item once more than one weighted word matched
						matchedWordCount++;
						if (matchedWordCount > 1) {
							remove = false;
						}
					}
					wordNdx++;
				}
				if (remove) { // remove the matched 'In-sig' word.
					it.remove();
				}
			}
		}
		return areaList;
	}

	@Override
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
			throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		// The street stage cache is created once and not cleared here, so lists stored under stage
		// keys survive between calls.
		if (m_streetTryCaseMap == null) {
			m_streetTryCaseMap = new HashMap<Integer, List<DictionaryAddressWord>>(4);
		}

		// Reset so that a stage which skips its search records null for that stage.
		m_searchWordList = null;
		switch (m_streetSubTryCount) {
			case 0:
				m_streetSubTryCount++;
				m_searchWordList = m_streetTryCaseMap.get(Integer.valueOf(m_streetSubTryCount - 1));
				// containsKey also catches a stage that stored null, so a stage already run is
				// never searched again.
				if (m_searchWordList != null || m_streetTryCaseMap.containsKey(Integer.valueOf(m_streetSubTryCount - 1))) {
					return true;
				}
				AddressWord[] pc = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
				if (pc != null) {
					// Only a two-word postcode whose second word has a nonzero sound code is
					// searched. That second word is looked up as a postcode extension at the
					// minimum postcode quality, and a one-word postcode gives no search words.
					if (pc.length == 2 && pc[1].getSoundex() > 0) {
						m_searchWordList = getSearchableWords(new AddressWord[] { pc[1] }, FieldType.POST_CODE_EX_FIELD_TYPE, dataManager, getMinimumPostCodeSearchQuality(), options);
					}
				} else {
					List<PostCode> pcProbables = parsedAddress.getProbablePostcodes();
					if (pcProbables != null) {
						List<AddressWord> pcWordList = new ArrayList<AddressWord>(5);
						Iterator<PostCode> pcProbableIt = pcProbables.iterator();
						while (pcProbableIt.hasNext()) {
							pc = pcProbableIt.next().getWords();
							// The same two-word rule is applied to each probable postcode, and
							// their second words are searched together in one call.
							if (pc != null && pc.length == 2 && pc[1].getSoundex() > 0) {
								pcWordList.add(pc[1]);
							}
						}
						if (pcWordList != null && pcWordList.size() > 0) {
							AddressWord[] pcWords = pcWordList.toArray(new AddressWord[pcWordList.size()]);
							m_searchWordList = getSearchableWords(pcWords, FieldType.POST_CODE_EX_FIELD_TYPE, dataManager, getMinimumPostCodeSearchQuality(), options);
						}
					}
				}
				break;
			case 1:
				m_streetSubTryCount++;
				// When the best candidate already has perfect street-name and postcode fields, the
				// stage records null and does no search.
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) && doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) {
					break;
				}
				m_searchWordList = m_streetTryCaseMap.get(Integer.valueOf(m_streetSubTryCount - 1));
				if (m_searchWordList != null || m_streetTryCaseMap.containsKey(Integer.valueOf(m_streetSubTryCount - 1))) {
					// The combined area-and-word filter is turned off for this stage even when the
					// stored list is reused.
					m_filterSearchedAreaItemAndWordCombo = false;
					return true;
				}
				AddressWord[] addrWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// filter settings on all nw. Just pass no filters on all
				addrWords = filterSearchWords(addrWords, true, false, 0);
				m_searchWordList = getSearchableWords(addrWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1.0, options); // minScore
				// set to
				// 1.0
				m_filterSearchedAreaItemAndWordCombo = false;
				break;
			case 2:
				m_streetSubTryCount++;
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) && doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) {
					break;
				}
				m_searchWordList = m_streetTryCaseMap.get(Integer.valueOf(m_streetSubTryCount - 1));
				if (m_searchWordList != null || m_streetTryCaseMap.containsKey(Integer.valueOf(m_streetSubTryCount - 1))) {
					return true;
				}
				addrWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// filter settings on all nw. Just pass no filters on all
				addrWords = filterSearchWords(addrWords, true, false, 0);
				// The same street-name words as stage 1, looked up as range place names at exact
				// quality.
				m_searchWordList = getSearchableWords(addrWords, FieldType.RANGE_PLACE_NAME_FIELD_TYPE, dataManager, 1.0, options); // minScore
				// set to
				// 1.0
				break;
			case 3:
				m_streetSubTryCount++;
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) && doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) {
					break;
				}
				m_searchWordList = m_streetTryCaseMap.get(Integer.valueOf(m_streetSubTryCount - 1));
				if (m_searchWordList != null || m_streetTryCaseMap.containsKey(Integer.valueOf(m_streetSubTryCount - 1))) {
					return true;
				}
				addrWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// filter settings on all nw. Just pass no filters on all
				addrWords = filterSearchWords(addrWords, true, false, 0);
				// The same words as stage 1, but at the minimum street quality, so looser matches
				// are allowed.
				m_searchWordList = getSearchableWords(addrWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, getMinimumStreetSearchQuality(), options);
				break;
			case 4:
				m_streetSubTryCount++;
				if (doesBestCandidateHasPerfectField(candidateList, FieldType.STREET_NAME_FIELD_TYPE) && doesBestCandidateHasPerfectField(candidateList, FieldType.POST_CODE_FIELD_TYPE)) {
					break;
				}
				m_searchWordList = m_streetTryCaseMap.get(Integer.valueOf(m_streetSubTryCount - 1));
				if (m_searchWordList != null || m_streetTryCaseMap.containsKey(Integer.valueOf(m_streetSubTryCount - 1))) {
					return true;
				}
				addrWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// The last street stage is the only one that leaves out normal words and passes
				// mask 256 instead of 0.
				addrWords = filterSearchWords(addrWords, false, false, 256);
				m_searchWordList = getSearchableWords(addrWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, getMinimumStreetSearchQuality(), options);
				break;
			default:
				return false;
		}
		// null is stored as well, so the containsKey check marks this stage as already run.
		m_streetTryCaseMap.put(Integer.valueOf(m_streetSubTryCount - 1), m_searchWordList);
		return true;
	}

	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, int includeMask) {
		if (words != null) {
			// when sensitive filtering is not requested (on
			// all = 0)
			if (includeMask == 0) { // all
				// determine if sensitive filtering options, if set
				// any
				boolean filterTypes = (512 & includeMask) != 512;
				boolean filterCommonWord = (256 & includeMask) != 256;
				boolean filterArticles = (1024 & includeMask) != 1024;
				boolean filterNumbers = (4 & includeMask) != 4;
				boolean filterNumerics = (8 & includeMask) != 8;
				int wordLen = words.length;
				int probableWordCount = 0;
				int firstProbableWordNdx = 0;
				// Counts non-delimiter words, stopping at two, and keeps the index of the last one
				// counted. When exactly one is found, that index points to the only non-delimiter
				// word.
				for (int wordNdx = 0; wordNdx < wordLen && probableWordCount < 2; wordNdx++) {
					if (!CodedWord.isDelimiter(words[wordNdx].getAttributes())) {
						probableWordCount++;
						firstProbableWordNdx = wordNdx;
					}
				}
				if (probableWordCount == 1) {
					AddressWord word = words[firstProbableWordNdx];
				}
			}
		}
		// The words returned come from the base implementation, called with the arguments as
		// received.
		return super.filterSearchWords(words, includeNormalWords, combineAlphaNumeric, includeMask);
	}

	@Override
	protected boolean continueRetrying(ParsedAddress pAddr, InternalCandidateList currentList) {
		int closeMatchCount = currentList.getNumberOfCloseMatches();
		// For an intersection address, more than one close match stops retries at once.
		if (pAddr.isIntersectionCase() && closeMatchCount > 1) {
			return false;
		}

		// With no close matches, the loop is skipped and retrying continues.
		if (closeMatchCount > 0) {
			InternalScoringAddress cand = currentList.getIndexedCandidate(0);
			List<AddressWord> searchWords = cand.getSearchWords();
			// Only the top indexed candidate is checked. Its first significant search word stops
			// retries, and so does a non-significant word whose field score is above 0.9. For
			// example, a postcode-extension word scored 0.95 on the postcode field stops retries,
			// while a score of 0.8 moves on to the next word.
			for (AddressWord searchWord : searchWords) {
				if (!AddressWord.isSignificantWord(searchWord)) {
					// A postcode-extension word is scored against the candidate's postcode field,
					// and any other word against the field of its own type.
					FieldScore score = cand.getFieldScore(searchWord.m_wordType == FieldType.POST_CODE_EX_FIELD_TYPE ? FieldType.POST_CODE_FIELD_TYPE : searchWord.m_wordType);
					if (score != null && score.m_value > 0.9) {
						// the searchWord has been matched with candidate with
						// high score so we don't want to continue retry
						return false;
					}
				} else {
					// a significant search word stops further retries
					return false;
				}
			}
		}

		return true;
	}

}
