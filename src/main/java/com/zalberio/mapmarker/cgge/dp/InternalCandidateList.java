/*
 * Gathers scored address candidates into two groups: those whose address type is 4 go to a POI
 * group and all others to a street group. The candidate type chooses which group the list view and
 * the close-match getter and setter use. A sort merges both groups into the street list and drops
 * the POI list, after which every new candidate joins the merged list. Close-match counts are
 * never derived from the lists; callers must set them with setNumberOfCloseMatches, and
 * hasCloseCandidates reads only those stored counts.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalCandidateList {
    private GeocodeTypeCloseCandidates m_Candidates;
    private GeocodeTypeCloseCandidates m_POICandidates;
    private InternalScoringAddress m_bestFetchedCandidate;
    /**
     * Starts at 1, so until setCandidateType runs, close-match counts are read and written on the
     * street group.
     */
    private byte m_CandidateType;
    /**
     * Starts as the shared immutable empty map, so a list with no extra info allocates no map.
     */
    private Map<String, Object> m_additionalInfoMap = Collections.emptyMap();

    public InternalCandidateList() {
        // Both groups start with a close-match count of zero and an empty list with room for ten
        // entries.
        this.m_Candidates = new GeocodeTypeCloseCandidates(0, new ArrayList<InternalScoringAddress>(10));
        this.m_POICandidates = new GeocodeTypeCloseCandidates(0, new ArrayList<InternalScoringAddress>(10));
        this.m_CandidateType = 1;
    }

    public InternalCandidateList(Collection<InternalScoringAddress> cands) {
        this();
        this.disperseCandidatesAccordingtoType(cands);
    }

    /**
     * Routing happens at insertion time, so a later change of candidate type does not move
     * candidates already added.
     */
    public void addCandidate(InternalScoringAddress addr) {
        this.disperseCandidateAccordingtoType(addr);
    }

    public void addCandidates(Collection<InternalScoringAddress> collection) {
        this.disperseCandidatesAccordingtoType(collection);
    }

    /**
     * After a merge the POI list is null and counts as zero, so the total equals the merged list
     * size.
     */
    public int getCandidateCount() {
        int c = 0;
        c += this.m_Candidates.getCandidateCount();
        c += this.m_POICandidates.getCandidateCount();
        return c;
    }

    public boolean hasCandidates() {
        return this.m_Candidates.hasCandidates() || this.m_POICandidates.hasCandidates();
    }

    /**
     * True only when a stored count is above zero, whatever the lists hold.
     */
    public boolean hasCloseCandidates() {
        return this.m_Candidates.hasCloseCandidates() || this.m_POICandidates.hasCloseCandidates();
    }

    public List<InternalScoringAddress> getCandidateList() {
        // Type 4 shows only POI candidates until a sort merges them; every other type, 0 included,
        // shows the street group.
        if (this.m_CandidateType == 4 && this.m_POICandidates.m_candidateList != null) {
            return this.m_POICandidates.m_candidateList;
        }
        return this.m_Candidates.m_candidateList;
    }

    /**
     * Indexes the street group only, so with POI candidates present, count-driven loops get null
     * past its end.
     */
    public InternalScoringAddress getIndexedCandidate(int ndx) {
        return ndx < this.m_Candidates.getCandidateCount() ? this.m_Candidates.m_candidateList.get(ndx) : null;
    }

    public void setBestFetchedCandidate(InternalScoringAddress cand) {
        this.m_bestFetchedCandidate = cand;
    }

    public InternalScoringAddress getBestFetchedCandidate() {
        return this.m_bestFetchedCandidate;
    }

    public String toString() {
        String ret = "Number of candidates=";
        ret = ret + this.getCandidateCount();
        ret = ret + "\r\n";
        int i = 0;
        while (i < this.getCandidateCount()) {
            ret = ret + "Candidate " + i + " ";
            // Indices past the street group map into the POI list; with 3 street and 2 POI
            // candidates, i = 4 reads POI index 4 - 3 = 1.
            ret = ret + (i < this.m_Candidates.getCandidateCount() ? this.getIndexedCandidate(i) : this.m_POICandidates.m_candidateList.get(i - this.m_Candidates.getCandidateCount())).toString();
            ret = ret + "\r\n";
            ++i;
        }
        return ret;
    }

    public int getNumberOfCloseMatches() {
        int closeMatchCount = 0;
        // Type 0 sums both groups, 1 reads the street group and 4 the POI group; any other type
        // returns 0.
        switch (this.m_CandidateType) {
            case 0: {
                closeMatchCount = this.m_Candidates.m_numberOfCloseMatches + this.m_POICandidates.m_numberOfCloseMatches;
                break;
            }
            case 1: {
                closeMatchCount = this.m_Candidates.m_numberOfCloseMatches;
                break;
            }
            case 4: {
                closeMatchCount = this.m_POICandidates.m_numberOfCloseMatches;
            }
        }
        return closeMatchCount;
    }

    public void setNumberOfCloseMatches(int i) {
        // Type 0 writes the street group, so a later read under type 0 returns that value plus any
        // POI count set while the type was 4.
        if (this.m_CandidateType == 4) {
            this.m_POICandidates.m_numberOfCloseMatches = i;
        } else {
            this.m_Candidates.m_numberOfCloseMatches = i;
        }
    }

    /**
     * Candidates are appended through the same routing as addCandidates; entries already held are
     * kept.
     */
    public void setCandidateList(List<InternalScoringAddress> candList) {
        this.disperseCandidatesAccordingtoType(candList);
    }

    /**
     * Merges both groups into the street list and nulls the POI list, so later POI adds join the
     * merged list and counts cover only the merged list.
     */
    public void sortCandidatesOverPOIOrStreet(boolean preferPOI) {
        // Street candidates are copied ahead of POI ones, so pairs the sorters call equal keep
        // street before POI.
        List<InternalScoringAddress> allCandidateLists = new ArrayList<InternalScoringAddress>(this.m_Candidates.m_candidateList);
        allCandidateLists.addAll(this.m_POICandidates.m_candidateList);
        if (preferPOI) {
            // These comparators put close matches first and order POI against street (type 1) only
            // when both are close matches; other pairs compare equal and keep their order.
            Collections.sort(allCandidateLists, new POIPreferenceSorter());
        } else {
            Collections.sort(allCandidateLists, new StreetPreferenceSorter());
        }
        // Stable sort keeps the type preference within close and non-close groups
        Collections.sort(allCandidateLists, new CloseMatchSorter());
        this.m_Candidates.m_candidateList = allCandidateLists;
        this.m_POICandidates.m_candidateList = null;
    }

    private void disperseCandidatesAccordingtoType(Collection<InternalScoringAddress> candidates) {
        if (candidates != null) {
            // A null collection adds nothing, but each element must be non-null, since its address
            // type is read.
            for (InternalScoringAddress internalScoringAddress : candidates) {
                this.disperseCandidateAccordingtoType(internalScoringAddress);
            }
        }
    }

    private void disperseCandidateAccordingtoType(InternalScoringAddress candidate) {
        // Once a sort has nulled the POI list, type 4 candidates fall through to the merged street
        // list.
        if (candidate.getAddressType() == 4 && this.m_POICandidates.m_candidateList != null) {
            this.m_POICandidates.m_candidateList.add(candidate);
        } else {
            this.m_Candidates.m_candidateList.add(candidate);
        }
    }

    /**
     * The value is not checked; it only changes which group later list, count and set calls use.
     */
    public void setCandidateType(byte candidateType) {
        this.m_CandidateType = candidateType;
    }

    /**
     * Ranks a close match ahead of a non-close one; among close matches a type 4 candidate goes
     * ahead of a type 1 candidate, so close street then close POI sorts to POI then street.
     */
    private class POIPreferenceSorter
    implements Comparator<InternalScoringAddress> {
        private POIPreferenceSorter() {
        }

        @Override
        public int compare(InternalScoringAddress firstScoringAddress, InternalScoringAddress secondScoringAddress) {
            int firstCandidateType = firstScoringAddress.getAddressType();
            int secondCandidateType = secondScoringAddress.getAddressType();
            if (firstScoringAddress.isCloseMatch() != secondScoringAddress.isCloseMatch()) {
                return firstScoringAddress.isCloseMatch() ? -1 : 1;
            }
            if (firstScoringAddress.isCloseMatch() && secondScoringAddress.isCloseMatch()) {
                if (firstCandidateType == 4 && secondCandidateType == 1) {
                    return -1;
                }
                if (firstCandidateType == 1 && secondCandidateType == 4) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Mirrors the POI sorter with the type order reversed: among close matches type 1 goes ahead
     * of type 4.
     */
    private class StreetPreferenceSorter
    implements Comparator<InternalScoringAddress> {
        private StreetPreferenceSorter() {
        }

        @Override
        public int compare(InternalScoringAddress firstScoringAddress, InternalScoringAddress secondScoringAddress) {
            int firstCandidateType = firstScoringAddress.getAddressType();
            int secondCandidateType = secondScoringAddress.getAddressType();
            if (firstScoringAddress.isCloseMatch() != secondScoringAddress.isCloseMatch()) {
                return firstScoringAddress.isCloseMatch() ? -1 : 1;
            }
            if (firstScoringAddress.isCloseMatch() && secondScoringAddress.isCloseMatch()) {
                if (firstCandidateType == 1 && secondCandidateType == 4) {
                    return -1;
                }
                if (firstCandidateType == 4 && secondCandidateType == 1) {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Looks only at the close-match flag; every pair with equal flags compares as 0, so the stable
     * sort keeps the order the first pass produced.
     */
    private class CloseMatchSorter
    implements Comparator<InternalScoringAddress> {
        private CloseMatchSorter() {
        }

        @Override
        public int compare(InternalScoringAddress firstScoringAddress, InternalScoringAddress secondScoringAddress) {
            if (firstScoringAddress.isCloseMatch() && !secondScoringAddress.isCloseMatch()) {
                return -1;
            }
            if (!firstScoringAddress.isCloseMatch() && secondScoringAddress.isCloseMatch()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Pairs one candidate list with its own close-match count; the outer class reads and writes
     * both fields directly.
     */
    private static class GeocodeTypeCloseCandidates {
        private int m_numberOfCloseMatches;
        private List<InternalScoringAddress> m_candidateList;

        public GeocodeTypeCloseCandidates(int closeMatchCount, List<InternalScoringAddress> candidates) {
            this.m_numberOfCloseMatches = closeMatchCount;
            this.m_candidateList = candidates;
        }

        public int getCandidateCount() {
            // A null list, as left by a merge, counts as zero rather than failing.
            return this.m_candidateList == null ? 0 : this.m_candidateList.size();
        }

        public boolean hasCandidates() {
            return this.m_candidateList != null && !this.m_candidateList.isEmpty();
        }

        public boolean hasCloseCandidates() {
            return this.m_numberOfCloseMatches > 0;
        }
    }

    public void setAdditionalInfo(String key, Object info) {
        // The shared empty map is immutable; replace it on first write
        if (this.m_additionalInfoMap == Collections.EMPTY_MAP) {
            this.m_additionalInfoMap = new HashMap<String, Object>();
        }
        this.m_additionalInfoMap.put(key, info);
    }

    /**
     * Returns null when the key was never set. The cast is unchecked, so a mismatched T fails only
     * where the caller uses the result.
     */
    public <T> T getAdditionalInfo(String key) {
        return (T) this.m_additionalInfoMap.get(key);
    }

    /**
     * Treats a null list and a list with no candidates alike.
     */
    public static boolean isEmpty(InternalCandidateList candList) {
        return candList == null || !candList.hasCandidates();
    }
}
