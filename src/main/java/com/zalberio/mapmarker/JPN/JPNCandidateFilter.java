package com.zalberio.mapmarker.JPN;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Current only converts postal code candidate lists
 */
public class JPNCandidateFilter extends CGGECandidateFilter
{
	
	public JPNCandidateFilter() 
	{}

	/**
	 * Performs the following multicandidate filtering steps as required
	 * 1) If postal code or centroid match, reorder close candidates by City Code (AREA_NAME_4);
	 * 2) For postal code matches, keep only the first close candidate.
	 */
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList,
			ParsedAddress addr, GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException
	{
		// The base filtering runs first, so the close-match count read below reflects its result.
		super.filterMultipleCloseCandidates(internalCandList, addr, options);

		// A null list counts as zero close matches, so nothing further happens.
		int closeMatches = internalCandList == null ? 0 : internalCandList.getNumberOfCloseMatches(); 
		if(closeMatches > 1) {
			InternalScoringAddress cand = internalCandList.getIndexedCandidate(0);
			// For postal code candidates, only within matching postal code part, follow sort ordering 
			if(cand.getAddressType() == 2 || 
					cand.getAddressType() == 3) {
				// Reordering runs before the type 2 trimming, so the single close match kept is
				// the first one after sorting.
				reorderCentroidCandidates(internalCandList, cand.getAddressType());
			}
			if(cand.getAddressType() == 2) {
				// Index 0 is never touched, so exactly one close match survives. For example, with
				// 4 close matches, candidates 1 to 3 lose their close flag and the count becomes
				// 1.
				for(int i = 1; i < closeMatches; i++) {
					cand = internalCandList.getIndexedCandidate(i);
					cand.setCloseMatch(false);
				}
				internalCandList.setNumberOfCloseMatches(1);
			}
		}
	}


	/**
	 * If all have the same combined scores, for the same postal code address type, they are
	 * already in the correct order as CODE_POSTAL_DEFAULT_LOC_ORDER  sort order 
	 * within same non-empty City Code (AREA_NAME_4) call the sort explicitly as all same score.
	 */
	protected void reorderCentroidCandidates(InternalCandidateList candidateList, int type) {
		InternalScoringAddress cand = candidateList.getIndexedCandidate(0);
		// With no city code on the leading candidate there is no key to sort by, so the order is
		// left unchanged.
		if(!cand.getFields().containsKey(FieldType.AREA_NAME_4_FIELD_TYPE)) {
			return;
		}
		double bestScore = cand.getCombinedScore();
		int closeMatches = candidateList.getNumberOfCloseMatches();
		// A single close match needs no sorting. Any mismatch found in the loop below also cancels
		// the sort.
		boolean resortList = closeMatches > 1;
		for(int i = 1; i < closeMatches; i++) {
			InternalScoringAddress test = candidateList.getIndexedCandidate(i);
			// The sort runs only when every close match has the leading candidate's score, the
			// same address type and a city code. Otherwise the existing score order is kept.
			if(test.getCombinedScore() != bestScore || test.getAddressType() != type ||
					!test.getFields().containsKey(FieldType.AREA_NAME_4_FIELD_TYPE)) {
				resortList = false;
				break;
			}
		}

		if(resortList) {
			// Simply explicity resort
			ArrayList<InternalScoringAddress> closeList = new ArrayList<InternalScoringAddress>(closeMatches);
			for(int i=0; i< closeMatches; i++) {
				closeList.add(candidateList.getIndexedCandidate(i));
			}
			// Collections.sort is stable, so candidates whose codes compare equal keep their prior
			// relative order.
			Collections.sort(closeList, new PostalCandidateAreaName4Comparator());
			for(int i=0; i< closeMatches; i++) {
				candidateList.getCandidateList().set(i, closeList.get(i));
			}
		}
	}
	/**
	 * Compares the city code part of a postal code address numerically;
	 * missing city codes sort first.
	 */
	class PostalCandidateAreaName4Comparator implements Comparator<InternalScoringAddress>
	{
		public int compare(InternalScoringAddress o1, InternalScoringAddress o2)
		{
			// The comparator reads the field with getField, while the resort check above tested
			// getFields().containsKey().
			Object loc1 = (Object)o1.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
			Object loc2 = (Object)o2.getField(FieldType.AREA_NAME_4_FIELD_TYPE);

			if (loc1 == null) {
				return (loc2 == null) ? 0 : -1;
			}
			if (loc2 == null) {
				return 1;
			}

			try 
			{
				// Codes are compared as trimmed integers, so " 12" and "012" are equal. Either
				// value failing to parse makes the pair compare equal.
				int val1 = Integer.valueOf(loc1.toString().trim()).intValue();
				int val2 = Integer.valueOf(loc2.toString().trim()).intValue();

				if (val1 < val2) {
					return -1;
				} else if (val2 < val1) {
					return 1;
				} 
				return 0;

			} catch (java.lang.NumberFormatException e) {
				return 0;
			}

		}
	}
	
	/**
	 * Performs the base filtering and then filters false LNG matches for JPN.
	 */
	public void filterCandidates(InternalCandidateList candList, ParsedAddress parsedAddr, GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {
		super.filterCandidates(candList, parsedAddr, options);
		// This runs after the base filtering, so it works on the close-match set the base class
		// left.
		filterFalseLngCandidate(candList, parsedAddr, options);
	}
	
	/**
	 * The postal code data is bad and returns 8 matches with LNG and 1 with neither for
	 * a grid data address of LNG + area name + postal number ex. (HYOGO KOBE-SHI HYOGO-KU 65482449).
	 * Such that the correct 'address' candidate is on score only and so when the rule b2
	 * passes it is cut somewhere down the list and lost. Do eliminate the candidate if required
	 * We eliminate the candidate for any postcode address candidate that has 
	 * multiple parsed fields and does not match any of the of these fields.
	 */
	void filterFalseLngCandidate(InternalCandidateList candList, ParsedAddress parsedAddr, GeocodeOptions options) {
		// Only geocode type 1 is filtered, and only when close candidates exist.
		if (options.getGeocodeType() == 1) {
			if (candList.hasCloseCandidates()) {
				InternalScoringAddress cand = candList.getIndexedCandidate(0);
				// If its not an LNG input, we can safely filter out LNG matches
				if (!isLatinInputAndCandidate(cand, parsedAddr)) {
					filterNonAreaMatchingCandidates(candList, parsedAddr, options);
				}
			}
		}
	}

	private boolean isLatinInputAndCandidate(InternalScoringAddress cand, ParsedAddress parsedAddr) {
		// Only a leading candidate from an "en" dataset is exempt from filtering, and only when
		// the input area fields also contain Latin letters.
		if (!"en".equalsIgnoreCase(cand.getDataSetInfo().getLanguage())) {
			// We only have an issue to fix for LNG dataset matches
			return false;
		}

		boolean isLatinInput = hasLatinAreaNameInput(parsedAddr);

		return isLatinInput;
	}

	private boolean hasLatinAreaNameInput(ParsedAddress parsedAddr) {
		return hasLatinCharacters(parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE)) 
				|| hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE)) 
				|| hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE)) 
				|| hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE))
				|| hasLatinCharacters(parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
	}

	private boolean hasLatinCharacters(AddressWord[] addrWords) {
		if (addrWords != null) {
			for (AddressWord addrWord : addrWords) {
				if (hasLatinCharacters(addrWord.getWordChars())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasLatinCharacters(char[] wordChars) {
		for (char ch : wordChars) {
			// Only uppercase A to Z count as Latin, so lowercase or full-width letters do not.
			if (ch >= 'A' && ch <= 'Z') {
				return true;
			}
		}
		return false;
	}

	private void filterNonAreaMatchingCandidates(InternalCandidateList candList, ParsedAddress addr, GeocodeOptions options) {
		boolean hasSeperateAreaInput = hasSeperateAreaInput(addr);
		if (hasSeperateAreaInput) {
			// We have multiple address input fields
			// If all matches are fully matching on addr number field, but not on any other non-postal field
			int closeCount = candList.getNumberOfCloseMatches();
			int checkedCandNdx;
			// The scan stops at the first close candidate with no non-numeric field match. That
			// candidate and every later close match are then degraded, even if some later ones do
			// match.
			for (checkedCandNdx = 0; checkedCandNdx < closeCount; checkedCandNdx++) {
				InternalScoringAddress cand = candList.getIndexedCandidate(checkedCandNdx);
				if (!hasNonNumericFieldMatch(cand)) {
					break;
				}
			}
			// degrade candidates that did not have a non-number field match
			if (checkedCandNdx < closeCount) {
				// When checkedCandNdx is 0, the close-match count drops to 0.
				degradeCloseMatches(candList, checkedCandNdx);
			}
		}
	}

	private boolean hasSeperateAreaInput(ParsedAddress addr) {
		return !isEmptyField(addr, FieldType.POST_ADDRESS_FIELD_TYPE) 
				|| !isEmptyField(addr, FieldType.AREA_NAME_1_FIELD_TYPE)
				|| !isEmptyField(addr, FieldType.AREA_NAME_2_FIELD_TYPE)
				|| !isEmptyField(addr, FieldType.AREA_NAME_3_FIELD_TYPE)
				|| !isEmptyField(addr, FieldType.AREA_NAME_4_FIELD_TYPE);
	}

	private void degradeCloseMatches(InternalCandidateList candList, int from) {
		int closeCount = candList.getNumberOfCloseMatches();
		for (int checkedCandNdx = from; checkedCandNdx < closeCount; checkedCandNdx++) {
			InternalScoringAddress cand = candList.getIndexedCandidate(checkedCandNdx);
			cand.setCloseMatch(false);  // degrade the candidate
		}
		// The new count equals the number of leading candidates that passed the check.
		candList.setNumberOfCloseMatches(from);
	}

	private boolean hasNonNumericFieldMatch(InternalScoringAddress cand) {
		Map<FieldType, FieldScore> scores = cand.getFieldScores();
		if (scores != null) {
			for (Map.Entry<FieldType, FieldScore> scoreEn : scores.entrySet()) {
				FieldType type = scoreEn.getKey();
				// Post code, street name and address number scores are ignored. Only the area-type
				// fields can show a match.
				if (type == FieldType.POST_CODE_FIELD_TYPE 
						|| type == FieldType.STREET_NAME_FIELD_TYPE
						|| type == FieldType.ADDRESS_NUMBER_FIELD_TYPE) {
					// skip
				} else {
					FieldScore score = scoreEn.getValue();
					if (score != null) {
						// The score must be strictly above 0.3. A score of exactly 0.3 does not
						// count.
						if (score.m_value > 0.3) {	// partial match
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	private boolean isEmptyField(ParsedAddress addr, FieldType type) {
		// Only a null field counts as empty. An empty array still counts as separate area input.
		return addr.getField(type) == null;
	}
}
