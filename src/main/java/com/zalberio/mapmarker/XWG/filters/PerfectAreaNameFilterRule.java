/*
 * Demotes the other candidate when, at one area-name level, the best matches perfectly and the
 * other scores below 0.75. The best must also score at least as high as the other on each of the
 * other three levels. Levels are tried from 1 to 4, and the first that qualifies returns true.
 * Unlike AlmostPerfectAreaNameFilterRule, the other three levels only need to be no worse, not
 * exactly equal.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PerfectAreaNameFilterRule implements ICloseMatchFilterRule {


    /**
     * Strict bound, so an other-candidate score of exactly 0.75 is not cut off.
     */
    static double CUTOFF_THRESHOLD_AGAINST_PERFECT_MATCH = 0.75d; //best is perfect match

    public PerfectAreaNameFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCloseMatch ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch,
                          ICandidate candidate) {
        // Both casts throw ClassCastException on any other candidate type. inputAddresses is never
        // read.
        XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate) bestCloseMatch;
        XWG_InternalGeographicCandidate otherCandidate = (XWG_InternalGeographicCandidate) candidate;

        // Example: best 1.0, 0.9, 0.8, 0.7 against other 0.6, 0.9, 0.5, 0.7 demotes here. The
        // first level passes because 0.6 < 0.75, and the rest hold because 0.9 ≥ 0.9, 0.8 ≥ 0.5
        // and 0.7 ≥ 0.7.
        if (
            bestCandidate.getAreaName1Score() == 1.0d &&
            otherCandidate.getAreaName1Score() < CUTOFF_THRESHOLD_AGAINST_PERFECT_MATCH &&
            bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score() &&
            bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score() &&
            bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score()
            ) {
            return true;
        }
        else if (
                 bestCandidate.getAreaName2Score() == 1.0d &&
                 otherCandidate.getAreaName2Score() < CUTOFF_THRESHOLD_AGAINST_PERFECT_MATCH &&
                 bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score() &&
                 bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score() &&
                 bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score()) {
            // Each later branch runs only if the earlier ones failed. Because every branch returns
            // true, the order of the branches does not change the result.
            return true;
        }
        else if (
                 bestCandidate.getAreaName3Score() == 1.0d &&
                 otherCandidate.getAreaName3Score() < CUTOFF_THRESHOLD_AGAINST_PERFECT_MATCH &&
                 bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score() &&
                 bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score() &&
                 bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score()) {
            return true;
        }
        else if (
                 bestCandidate.getAreaName4Score() == 1.0d &&
                 otherCandidate.getAreaName4Score() < CUTOFF_THRESHOLD_AGAINST_PERFECT_MATCH &&
                 bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score() &&
                 bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score() &&
                 bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score()
                ){
            return true;
        }
        // Also reached when the best is perfect at a level but lower anywhere else. For example,
        // best area name 1 is 1.0 against 0.5, but best area name 2 is 0.8 against 0.9.
        return false;
    }
}
