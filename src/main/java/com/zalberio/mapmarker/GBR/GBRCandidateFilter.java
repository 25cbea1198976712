/*
 * Narrows the set of close-match candidates for GBR geocoding. For geocode type 1, a
 * GBRCandidateOrderAdjuster first tries to promote one candidate and degrade the rest. Only if it
 * changes nothing do the base filter and a pairwise rule pass over close street candidates run. A
 * final pass always degrades close matches lacking a full postcode when the top one has it. All
 * passes edit the same InternalCandidateList in place, including the close-match count that later
 * passes read.
 */
package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.cgge.CGGECandidateFilter;
import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.CandidateS3Determinator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GBRCandidateFilter extends CGGECandidateFilter {

    @Override
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, ParsedAddress addr,
            GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {
        // Geocode type 1 selects the street path; other types skip both the pre-filter and
        // filterCloseStreetCandidates.
        boolean isStreetCand = options.getGeocodeType() == 1;
        try {
            // A successful promotion by the adjuster already leaves at most one close match, so
            // the base filtering is skipped in that case.
            boolean filtered = isStreetCand ? doLocalPreStreetFiltering(internalCandList) : false;
            if (!filtered) {
                super.filterMultipleCloseCandidates(internalCandList, addr, options);
                if (isStreetCand )
                    filterCloseStreetCandidates(internalCandList);
            }
            doLocalPostFiltering(internalCandList);
        } catch (Exception e) {
            // Any failure, checked or runtime, is rethrown wrapped as CGGEInternalException.
            throw new CGGEInternalException(e);
        }
    }

    private boolean doLocalPreStreetFiltering(InternalCandidateList internalCandList)
            throws DataFetchException, CGGEDataIntializationException {
        // The adjuster reads and edits this same list. Both of its methods return false without
        // touching it when the data manager has at most one dictionary.
        GBRCandidateOrderAdjuster candOrderAdjuster = new GBRCandidateOrderAdjuster(internalCandList);
        boolean filtered = candOrderAdjuster.adjustS3CandidateRank();
        // if there is no dictionary to s3 adjustment, try point over s5
        if (!filtered) filtered = candOrderAdjuster.adjustS8OverS5();
        return filtered;
    }

    private void doLocalPostFiltering(InternalCandidateList internalCandList){
        degradePartialPCMatches(internalCandList);
    }

    /**
     * If the best candidate has a full postcode, close matches from the first one without a full postcode
     * onwards are degraded. */
    private void degradePartialPCMatches(InternalCandidateList internalCandList) {
        // Needs at least two close matches and a top candidate with a full postcode. Example: four
        // close matches with full postcodes at 0 and 1 but not at 2 stop the loop at 2, so the
        // count becomes 2 and candidates 2 and 3 lose their close flag. If every close match has a
        // full postcode, nothing changes.
        int closeMatchCount = internalCandList.getNumberOfCloseMatches();
        if ((closeMatchCount > 1) &&
                GBR_Utils.hasFullPostCode(internalCandList.getIndexedCandidate(0).getInternalAddress())) {
            int closeCandNdx;
            // The loop body is empty; it only advances to the first close candidate without a full
            // postcode.
            for (closeCandNdx = 1;
                 closeCandNdx < closeMatchCount &&
                 GBR_Utils.hasFullPostCode(internalCandList.getIndexedCandidate(closeCandNdx).getInternalAddress());
                 closeCandNdx++);
            if (closeCandNdx != closeMatchCount) {
                internalCandList.setNumberOfCloseMatches(closeCandNdx);
                for (; closeCandNdx < closeMatchCount; closeCandNdx++) {
                    internalCandList.getIndexedCandidate(closeCandNdx).setCloseMatch(false);
                }
            }
        }
    }

    /**
     * Compares each close candidate with every close candidate after it in list order, applying
     * the GBR filter rules. Whichever side a rule demotes loses its close flag and the count drops
     * by one. A null list or fewer than two close matches returns at once.
     */
    protected void filterCloseStreetCandidates(InternalCandidateList internalCandList) throws CGGEInternalException, DataFetchException, CGGEDataIntializationException {
        int closeMatchCount = (internalCandList == null ? 0 : internalCandList.getNumberOfCloseMatches());

        if (closeMatchCount < 2) return;

        int origCnt = closeMatchCount;
        List<InternalScoringAddress> candList = internalCandList.getCandidateList();
        Iterator bestCandidateIterator = candList.iterator();
        boolean resort = false;
        ICGGECloseMatchFilterRule[] filterRules = GBRFilterRules.getInstance().getFilterRules();
        IDataManager dm = DataManager.getInstance("GBR");
        while (bestCandidateIterator.hasNext()) {
            boolean bGetNextBestCandidate = false;
            boolean bGetNextOtherCandidate = true;
            InternalScoringAddress best = (InternalScoringAddress) bestCandidateIterator.next();
            InternalScoringAddress other = null;

            // The s3 flag is computed at most once per candidate, before any rule needs it, and
            // even for candidates that are then skipped.
            if (dm != null && !best.getS3CheckedStatus()) {
                best.setIsS3(CandidateS3Determinator.isS3(dm, best));
            }
            // if the best is not even a close match skip doing expensive grunt work
            if (! best.isCloseMatch()) continue;

            // A fresh iterator is wound forward past best, so each pair is compared once, with
            // best always the earlier one.
            Iterator otherIterator = candList.iterator();

            while (otherIterator.hasNext() && bGetNextOtherCandidate) {
                other = (InternalScoringAddress) otherIterator.next();
                if (other == best) {
                    bGetNextOtherCandidate = false;
                }
            }

            // Ends early once best is demoted, so a demoted candidate never demotes later ones;
            // candidates demoted as other are skipped when the outer loop reaches them.
            while (otherIterator.hasNext() && !bGetNextBestCandidate) {
                other = (InternalScoringAddress) otherIterator.next();
                if (other.isCloseMatch()) {
                    if (dm != null && !other.getS3CheckedStatus()) {
                        other.setIsS3(CandidateS3Determinator.isS3(dm, other));
                    }
                    boolean bGetNextCandidate = false;
                    // Rules are tried in order, and the first that demotes either side ends this
                    // pair. Within one rule, best is checked as the winner first, so a rule that
                    // could go either way keeps best.
                    for (int i=0; i < filterRules.length && ! bGetNextCandidate; i++) {
                        if (filterRules[i].demoteOther(best, other)) {
                            other.setCloseMatch(false);
                            resort = true;
                            bGetNextCandidate = true;
                            closeMatchCount--;
                        }
                        // other demotes best; move on to the next best candidate
                        else if (filterRules[i].demoteOther(other, best)) {
                            best.setCloseMatch(false);
                            resort = true;
                            bGetNextBestCandidate = true;
                            bGetNextCandidate = true;
                            closeMatchCount--;
                        }
                    }
                }
            }
        }
        // Demoted candidates stay in the list with their flag cleared. The list is rebuilt by
        // inserting each candidate where MMUtils.nextInsertPosition places it under the reversed
        // comparator, then the best fetched candidate and close-match count are reset from the
        // result.
        if (resort) {
            LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();
                Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());
            for (int i=0; i < candList.size(); i++) {
                InternalScoringAddress scoringAddr = candList.get(i);
                int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
                sortedCands.add(ndx, scoringAddr);
            }

            candList.clear();
            internalCandList.setCandidateList(sortedCands);
            internalCandList.setBestFetchedCandidate(sortedCands.get(0));
            internalCandList.setNumberOfCloseMatches(closeMatchCount);
        }
    }
}
