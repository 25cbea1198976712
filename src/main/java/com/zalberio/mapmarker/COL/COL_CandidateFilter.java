package com.zalberio.mapmarker.COL;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Colombian filter that favours the candidate from the better-priority dictionary before the
 * standard close-candidate filtering.
 */
public class COL_CandidateFilter extends CGGECandidateFilter {


    @Override
    public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr,
            GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {
        // This must run first, so that candidates it marks as not close are already excluded when
        // the base filter runs.
        preferBetterPriorityDictWhenEquivalent(internalCandList, options);
        super.filterMultipleCloseCandidates(internalCandList, addr, options);
    }

    /**
     * Called before filterMultipleCloseCandidates. Candidates are not removed, only marked as not close.
     *
     * Applies only to geocode type 1 with at least two close candidates, and only when neither of
     * the first two candidates has an exact address number match.
     *
     * 1. if the 1st candidate dict priority is better than the 2nd, mark the 2nd and 3rd onwards as non-close.
     * 2. if the 2nd candidate dict priority is better than the 1st, mark the 1st and 3rd onwards
     *          as non-close and re-sort the list by score.
     * 3. if both dict priorities are equal, do nothing.
     */
    protected void preferBetterPriorityDictWhenEquivalent(InternalCandidateList internalCandidateList, GeocodeOptions options) {
        if (options.getGeocodeType() != 1) {
            return;
        }
        if (internalCandidateList == null || !internalCandidateList.hasCandidates() || internalCandidateList.getNumberOfCloseMatches() < 2) {
            return;
        }
        int closeCount = internalCandidateList.getNumberOfCloseMatches();
        if (closeCount <= 1) {
            return;
        }
        int cnt = closeCount;
        List<InternalScoringAddress> candList = internalCandidateList.getCandidateList();
        InternalScoringAddress cand1 = candList.get(0);
        InternalScoringAddress cand2 = candList.get(1);

        FieldScore score1 = cand1.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        FieldScore score2 = cand2.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        // An exact address number match on either leading candidate decides the case, and
        // dictionary priority is ignored.
        if (score1.m_value == 1.0 || score2.m_value == 1.0) {
            return;
        }
        int dictPriority1 = cand1.getDictionaryUsagePriority();
        int dictPriority2 = cand2.getDictionaryUsagePriority();
        // A lower priority number wins.
        if (dictPriority1 < dictPriority2) {
            cand2.setCloseMatch(false);
            // Only indexes below closeCount are cleared, which assumes the close matches are the
            // first entries of the list.
            makeFalse(candList, closeCount);
        } else if (dictPriority2 < dictPriority1) {
            cand1.setCloseMatch(false);
            makeFalse(candList, closeCount);
            // The first candidate lost its close flag, so the list is re-sorted to bring the
            // winner to the top.
            reSort(internalCandidateList, candList, closeCount);
        }
        // equal priorities: both candidates stay close
    }

    private void makeFalse(List<InternalScoringAddress> candList, int closecnt) {
        if (closecnt > 2) {
            for (int i = 2; i < closecnt; i++) {
                candList.get(i).setCloseMatch(false);
            }
        }
    }

    private void reSort(InternalCandidateList internalCandidateList, List<InternalScoringAddress> candList, int numClose) {
        // The stored count is set back to the count taken before any flags changed.
        internalCandidateList.setNumberOfCloseMatches(numClose);
        LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();
        Comparator<InternalScoringAddress> reverseComparator = MMUtils
                .getReverseComparator(new CGGEInternalScoringAddressComparator());
        for (int i = 0; i < candList.size(); i++) {
            InternalScoringAddress scoringAddr = candList.get(i);
            // Each candidate is inserted at its sorted position using the reversed comparator,
            // which is a stable insertion sort.
            int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
            sortedCands.add(ndx, scoringAddr);
        }
        // Clears the old list object after the sorted copy is built, so any other holder of that
        // list sees it empty.
        candList.clear();
        internalCandidateList.setCandidateList(sortedCands);
        // The best fetched candidate must follow the new head of the list.
        internalCandidateList.setBestFetchedCandidate(sortedCands.get(0));

    }
}
