/*
 * After the base candidate filtering, candidates that repeat the first, best-ranked candidate are
 * removed. filterDuplicateCandidates walks the list from its second entry, and
 * shouldRemoveCandidate compares each one with the first on every field the first candidate has.
 * compareFieldValues gives true only when both values are present and their arrays are equal. The
 * close-match count of the list is lowered for each removed close match and written back.
 */
package com.zalberio.mapmarker.NLD;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class NLD_CandidateFilter extends CGGECandidateFilter {

	@Override
	public void filterCandidates(InternalCandidateList candList, ParsedAddress addr, GeocodeOptions options)
			throws CGGERuntimeException, CGGEInternalException {
		// The base filter must run first so that the list head is the candidate the duplicates are
		// compared against.
		super.filterCandidates(candList, addr, options);
		filterDuplicateCandidates(candList);
	}
	// Removes candidates whose fields all equal those of the best candidate.
	private void filterDuplicateCandidates(InternalCandidateList candList) {
		// A null list is treated as empty and nothing is done.
		int candCount = (candList == null) ? 0 : candList.getCandidateCount();
		int closeMatchCount = (candList == null) ? 0 : candList.getNumberOfCloseMatches();
		if (candCount > 0) {
			Iterator<InternalScoringAddress> candidateListIterator = candList.getCandidateList().iterator();
			// The first element is read once and taken as the best candidate; the loop only sees
			// later elements, so the best one is never removed.
			InternalScoringAddress otherCandiateScoringAddr,bestCandiateScoringAddr = candidateListIterator.next();
			Map<FieldType, InternalFieldValue> bestCandiadateScoringFieldsMap = bestCandiateScoringAddr
					.getInternalAddress().getFields();
			Map<FieldType, InternalFieldValue> otherCandiadateScoringFieldsMap;
			while (candidateListIterator.hasNext()) {
				otherCandiateScoringAddr = candidateListIterator.next();
				otherCandiadateScoringFieldsMap = otherCandiateScoringAddr.getInternalAddress().getFields();
				if (shouldRemoveCandidate(bestCandiadateScoringFieldsMap, otherCandiadateScoringFieldsMap)) {
					// Removal goes through the iterator so the list can shrink during the walk.
					candidateListIterator.remove();
					// A removed close match lowers the count, keeping it equal to the close
					// matches still in the list.
					if (otherCandiateScoringAddr.isCloseMatch()) {
						closeMatchCount -= 1;
					}
				}
			}
			candList.setNumberOfCloseMatches(closeMatchCount);
		}
	}

	private boolean shouldRemoveCandidate(Map<FieldType, InternalFieldValue> bestCandiadateScoringFieldsMap,
			Map<FieldType, InternalFieldValue> otherCandiadateScoringFieldsMap) {
		InternalFieldValue bestCandFieldValue, otherCandFieldValue;
		// Starts as true, so if the best candidate has no fields every other candidate is treated
		// as a duplicate.
		boolean canRemoveCandidate = true;
		Iterator<FieldType> bestCandKeySetIterator = bestCandiadateScoringFieldsMap.keySet().iterator();
		FieldType temp;
		while (bestCandKeySetIterator.hasNext()) {
			temp = bestCandKeySetIterator.next();
			bestCandFieldValue = bestCandiadateScoringFieldsMap.get(temp);
			// Fields that only the other candidate has are never looked at; a field the other
			// lacks gives null here and makes the comparison false.
			otherCandFieldValue = otherCandiadateScoringFieldsMap.get(temp);
			if (!compareFieldValues(bestCandFieldValue, otherCandFieldValue)) {
				canRemoveCandidate = false;
				break;
			}
		}
		return canRemoveCandidate;
	}

	/**
 * @param value1
 * @param value2
 * @return true only if both field values are present and equal
 */
private boolean compareFieldValues(InternalFieldValue value1, InternalFieldValue value2) {
	if(value1 != null && value2 != null){
		 // A field that is present in both but null in both falls through to false, so it also
		 // keeps the candidate.
		 if(value1.getFieldValue() == null && value2.getFieldValue() != null)
			 return false;
		 else if(value1.getFieldValue() != null && value2.getFieldValue() == null)
			 return false;
		 else if(value1.getFieldValue() != null && value2.getFieldValue() != null)
			 return Arrays.equals(value1.getFieldValue(),value2.getFieldValue());
	}
	return false;
}

}
