/*
 * Wraps the base candidate filter with ESP rules that keep, reorder and deduplicate geocode
 * candidates. Before the base filter runs, close matches whose result code has 'H' at index 2 are
 * saved, then reinserted after the surviving close matches and deduplicated. After the base
 * close-match filter, two checks may move a candidate with a better matched range to the top, and
 * canSwap vetoes such moves. All steps share the candidate order and the close-match count, which
 * each move or removal keeps in step with the list.
 */
package com.zalberio.mapmarker.ESP;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * An ESP specific set of rules to assist in filtering "close" matches
 * 
 * 
 */

public class ESP_CandidateFilter extends CGGECandidateFilter {

	/**
	 * Filter the list of candidates. Close house number matches that are sound are kept
	 * even if the core filter rules drop them.
	 *       
	 * @param candList
	 * @param addr
	 * @param options
	 * @throws CGGERuntimeException
	 * @throws CGGEInternalException
	 * 
	 */	
	@Override
	public void filterCandidates(InternalCandidateList candList, ParsedAddress addr, GeocodeOptions options)
			throws CGGERuntimeException, CGGEInternalException {
		
		// The top candidate, or null for a null or empty list, decides whether the preserving path
		// runs.
		InternalScoringAddress isa = (candList == null || !candList.hasCandidates()) ? null : candList.getIndexedCandidate(0);
		boolean singleLine = inputIsSingleLine(addr.getInputAddress());
		if (isa != null && isa.getAddressType() == 1 && !addr.isIntersectionCase()) {
			
			// Only the first closecnt entries are inspected, i.e. the close matches as ordered
			// before filtering.
			int closecnt = candList.getNumberOfCloseMatches();
			// maintain any close matches that are sound but failed the core filter.
			List<InternalScoringAddress> list = new ArrayList<InternalScoringAddress>();
        	for (int i = 0; i < closecnt; i++) {
				InternalScoringAddress scoringAddress = candList.getIndexedCandidate(i);				
				FieldScore hnrScore = scoringAddress.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE); 
				FieldScore cityScore = scoringAddress.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
				// A missing score counts as good; a present one must be exactly 1.
				boolean goodPC = hnrScore == null || hnrScore.m_value == 1f; 
				boolean goodCity = cityScore == null || cityScore.m_value == 1.0f;
				String resultCode = CGGECandidateConvertor.buildResultCodeOutSideOfConvertor(scoringAddress);
				// Single-line input also needs a perfect address-number or city score; the result
				// code must have 'H' as its third character.
				if ((!singleLine || goodCity || goodPC) && resultCode != null && resultCode.length() > 2 && resultCode.charAt(2) == 'H') {
					list.add(scoringAddress);
				}		
			}
        	
			//apply core filter rules
			super.filterCandidates(candList, addr, options);
			if (!list.isEmpty()) {
				// The preserved candidates are added back right after the remaining close matches,
				// and duplicates with the filtered list are removed afterwards.
				candList.getCandidateList().addAll(candList.getNumberOfCloseMatches(), list);
				// Insertion at the current close count puts the saved entries right after the
				// surviving close matches; e.g. 2 survivors plus 2 saved give a count of 4 before
				// duplicates are removed.
				candList.setNumberOfCloseMatches(candList.getNumberOfCloseMatches()+list.size());
				removeDuplicates(candList);
			}
		} else {
		
			//apply core filter rules
			super.filterCandidates(candList, addr, options);
		}
		
	}
	
	
	/**
	* Filter a list of candidates classed as close matches, then apply the ESP specific reordering
	* of the top candidates.
	* @param internalCandList the list of candidates from Data/Core
	* @param addr the input parsed address
	* @param options options used for the geocode request
	 
	 */
	@Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr,
			GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {
		
		// The close count is captured before the base filter, since both checks below use the
		// pre-filter value.
		int origCloseCount = internalCandList != null ? internalCandList.getNumberOfCloseMatches() : 0;
		
		super.filterMultipleCloseCandidates(internalCandList, addr, options);
		
		// Runs first, so the restore check below compares against the possibly new top candidate.
		demoteS4S5AtTopIfBetterMatchingRangeS5_S8CandIsSecond(internalCandList, origCloseCount);
		restoreGoodS8IfCoreMadeItNonClose(internalCandList, origCloseCount);
	}
	
	protected void demoteS4S5AtTopIfBetterMatchingRangeS5_S8CandIsSecond(InternalCandidateList internalCandList, int closeCount) {
		// Swaps the first two candidates when the top has no matched range, the second has one,
		// street scores differ by under 0.03 (e.g. 0.95 and 0.93) and postal scores by under
		// 0.015.
		if (closeCount > 0 && internalCandList.getCandidateCount() > 1) {
			InternalScoringAddress firstCand = internalCandList.getIndexedCandidate(0);
			InternalScoringRange matchedRange1 = firstCand.getMatchedRange();
			InternalScoringAddress secondCand = internalCandList.getIndexedCandidate(1);
			InternalScoringRange matchedRange2 = secondCand.getMatchedRange();
			double comboStreet1 = firstCand.getCombinedStreetScore();
			double comboStreet2 = secondCand.getCombinedStreetScore();
			double scoreDelta = Math.abs(comboStreet1 - comboStreet2);
			double llScore1 = firstCand.getCombinedPostalScore();
			double llScore2 = secondCand.getCombinedPostalScore();
			double llScoreDelta = Math.abs(llScore1 - llScore2);
			if (matchedRange1 == null  && matchedRange2 != null && scoreDelta < 0.03 && llScoreDelta < 0.015) {
				List<InternalScoringAddress> list = internalCandList.getCandidateList();
				// The promoted candidate is marked close and counted, so the close count still
				// covers the new top.
				if (!secondCand.isCloseMatch()) {
					secondCand.setCloseMatch(true);
					internalCandList.setNumberOfCloseMatches(internalCandList.getNumberOfCloseMatches()+1);
				}		
				list.set(0, secondCand);
				list.set(1, firstCand);
				internalCandList.setBestFetchedCandidate(secondCand);
			}
		}
	}
	
	protected void restoreGoodS8IfCoreMadeItNonClose(InternalCandidateList internalCandList, int origCloseCnt) {
		// Looks through candidates 1 to min(5, original close count) - 1 for one whose matched
		// range has no "to" value; e.g. an original count of 3 checks indices 1 and 2.
		if (internalCandList.getCandidateCount() > 1 && origCloseCnt > 1) {
			InternalScoringAddress firstCand = internalCandList.getIndexedCandidate(0);
			double combinedStreetScore = firstCand.getCombinedStreetScore();
			InternalScoringRange isr = firstCand.getMatchedRange(); 
			int toChk = Math.min(5, origCloseCnt);
			if (isr == null || isr != null && isr.getRange().getTo() != null) {
				for (int i = 1; i < toChk; i++) {
					InternalScoringAddress cand = internalCandList.getIndexedCandidate(i);
					double score = cand.getCombinedStreetScore();
					InternalScoringRange matchedRange = cand.getMatchedRange();
					// Tolerance widens to 0.049 when both scores are at least 0.9: 0.95 against
					// 0.91 passes, while 0.85 against 0.83 fails unless the candidate scores
					// higher.
					double maxDelta = combinedStreetScore >= .9 && score >= .9 ? .049 : .015;
					double scoreDelta = Math.abs(combinedStreetScore - score);
					if (matchedRange != null && matchedRange.getRange() != null && matchedRange.getRange().getTo() == null && (scoreDelta <= maxDelta || score > combinedStreetScore)) {
						// Only the first candidate that passes canSwap is swapped with the top;
						// the method then returns.
						if (canSwap(firstCand, cand)) {
							if (!cand.isCloseMatch()) {
								cand.setCloseMatch(true);
								internalCandList.setNumberOfCloseMatches(internalCandList.getNumberOfCloseMatches()+1);
							}		
							internalCandList.getCandidateList().set(0, cand);
							internalCandList.getCandidateList().set(i, firstCand);
							internalCandList.setBestFetchedCandidate(cand);
							return;
						}
					}
				}
			}
		}

	}
	
	protected void removeDuplicates(InternalCandidateList internalCandidateList) {
		int count = internalCandidateList.getCandidateCount();
		if (count > 0) {
			//pairwise n-squared comparison of the candidates
			List<InternalScoringAddress> candList = internalCandidateList.getCandidateList();
			int closecnt = internalCandidateList.getNumberOfCloseMatches();
			// The size is re-read on each pass because removals shrink the list.
			for (int i = 0; i < candList.size(); i++) {
				InternalScoringAddress addr1 = candList.get(i);
				// The iterator skips the first i + 1 elements, so only later entries are compared
				// and the earliest occurrence survives.
				Iterator<InternalScoringAddress> itr2 = internalCandidateList.getCandidateList().iterator();
				int j = i + 1;
				for (int k = 0; k < j; k++) {
					if (itr2.hasNext()) {
						itr2.next();
					}
				}
				while (itr2.hasNext()) {
					InternalScoringAddress isa = itr2.next();
					// Each removed duplicate that was a close match lowers the close count,
					// keeping it equal to the close entries left.
					if (addr1.equals(isa)) {
						if (isa.isCloseMatch()) {
							closecnt--;
						}
						itr2.remove();
					}
				}
			}
			internalCandidateList.setNumberOfCloseMatches(closecnt);
		}
	}
	
	
	protected boolean canSwap(InternalScoringAddress firstCand, InternalScoringAddress other) {
		FieldScore pcFirstScore = firstCand.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		FieldScore pcOtherScore = other.getFieldScore(FieldType.POST_CODE_FIELD_TYPE );
		// A top candidate with a perfect postcode score is never displaced by one whose postcode
		// score is missing or below 1.
		if ((pcFirstScore != null && pcFirstScore.m_value == 1.0f) && (pcOtherScore == null || pcOtherScore.m_value < 1.0f)) {
			return false;
		}
		String firstResCode = CGGECandidateConvertor.buildResultCodeOutSideOfConvertor(firstCand);
		String curResCode = CGGECandidateConvertor.buildResultCodeOutSideOfConvertor(other);
		int firstCompCnt = 0;
		int othercCmpCnt = 0;

		// Counts result code characters other than '-' from index 2 on, up to the length of the
		// first code; missing characters of the second code are not counted.
		for (int i = 2; firstResCode != null && i < firstResCode.length(); i++) {
			if (firstResCode.charAt(i) != '-') ++firstCompCnt;
			if (curResCode != null && i < curResCode.length() && curResCode.charAt(i) != '-') ++othercCmpCnt;
		}
		
		InternalFieldValue firstCandStreetIfv = firstCand.getField(FieldType.STREET_NAME_FIELD_TYPE);
		InternalFieldValue otherCandStreetIfv= other.getField(FieldType.STREET_NAME_FIELD_TYPE);
		String mainFirst = null;
		String mainOther = null;
		boolean containsDEorDEL = false;
		if (firstCandStreetIfv != null && !firstCandStreetIfv.isEmpty()) {
			mainFirst = firstCandStreetIfv.toString().trim().toUpperCase();
			// Uppercased and trimmed, so " DE " and " DEL " match only those words inside the
			// name, not at its ends.
			containsDEorDEL = mainFirst.contains(" DE ") || mainFirst.contains(" DEL ");
		}
		if (otherCandStreetIfv != null && !otherCandStreetIfv.isEmpty()) {
			mainOther = otherCandStreetIfv.toString(); 
		}
		FieldScore streetScoreFirst = firstCand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore streetScoreOther = other.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE );
		
		// A missing score yields -1, so a first count of 3 against a missing other gives a
		// difference of 4.
		int matchCountFirst = streetScoreFirst != null && streetScoreFirst.m_matchedInputWords != null ? streetScoreFirst.m_matchedInputWords.size() : -1;
		int matchCountOther = streetScoreOther != null && streetScoreOther.m_matchedInputWords != null ? streetScoreOther.m_matchedInputWords.size() : -1;
		// A lead of two or more matched street words for the top candidate blocks a swap on equal
		// code counts, unless its street contains DE or DEL.
		boolean considerMatchedWordCount = matchCountFirst - matchCountOther > 1;
		if (considerMatchedWordCount && containsDEorDEL) {
			considerMatchedWordCount = false;
		}

		if (othercCmpCnt > firstCompCnt) {
			return true;
		} else if (othercCmpCnt == firstCompCnt  && !considerMatchedWordCount) {
			return true;			
		} else {
			return false;
		}			
	}

	
	protected boolean inputIsSingleLine(InputAddress inp) {
		boolean hasPostAddress = StringUtils.isNotEmpty(inp.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
		boolean hasANs = StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_1_FIELD_TYPE)) ||
				StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_2_FIELD_TYPE)) ||
				StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_3_FIELD_TYPE)) ||
				StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
		
		// Counts as single-line only when the street field is set and the postcode, post address
		// and all four area names are empty.
		if (StringUtils.isNotEmpty(inp.getField(FieldType.STREET_NAME_FIELD_TYPE)) && 
				StringUtils.isEmpty(inp.getField(FieldType.POST_CODE_FIELD_TYPE)) && 
				!hasPostAddress && !hasANs) {
			return true;
		}
		return false;
	}
	
}
