/*
 * Decides whether a rival candidate should be demoted below the current best by checking the four
 * area-name scores one level at a time, from level 1 to level 4. At a given level it demotes when
 * the best scores above 0.90, the other scores below 0.75, and the other three levels score
 * exactly the same on both candidates. The first level that qualifies returns true. No state is
 * kept between calls, and inputAddresses is never read.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class AlmostPerfectAreaNameFilterRule implements ICloseMatchFilterRule {


    /**
     * Strict lower bound for the best candidate at the level being tested, so a score of exactly
     * 0.90 does not qualify.
     */
    static double ACCEPTABLE_GOOD_MATCH = 0.90;
    /**
     * Strict upper bound for the other candidate at that level. Together with the 0.90 bound, a
     * qualifying level always shows a gap of more than 0.15.
     */
    static double UNACCEPTABLE_POOR_MATCH = 0.75;

    public AlmostPerfectAreaNameFilterRule() {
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
        // Both casts throw ClassCastException if either argument is not an
        // XWG_InternalGeographicCandidate.
        XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate) bestCloseMatch;
        XWG_InternalGeographicCandidate otherCandidate = (XWG_InternalGeographicCandidate) candidate;

        // demote when one area name is a good match for best but poor for other and the rest score equally
        if (bestCandidate.getAreaName1Score() > ACCEPTABLE_GOOD_MATCH &&
            otherCandidate.getAreaName1Score() < UNACCEPTABLE_POOR_MATCH &&
            bestCandidate.getAreaName2Score() ==
            otherCandidate.getAreaName2Score() &&
            bestCandidate.getAreaName3Score() ==
            otherCandidate.getAreaName3Score() &&
            bestCandidate.getAreaName4Score() ==
            otherCandidate.getAreaName4Score()
            ) {
            // Example: best scores 0.95, 0.8, 0.6, 1.0 and other scores 0.5, 0.8, 0.6, 1.0 reach
            // this return, because levels 2 to 4 are exactly equal.
            return true;
        }
        else if (bestCandidate.getAreaName2Score() > ACCEPTABLE_GOOD_MATCH &&
                 otherCandidate.getAreaName2Score() < UNACCEPTABLE_POOR_MATCH &&
                 bestCandidate.getAreaName1Score() ==
                 otherCandidate.getAreaName1Score() &&
                 bestCandidate.getAreaName3Score() ==
                 otherCandidate.getAreaName3Score() &&
                 bestCandidate.getAreaName4Score() ==
                 otherCandidate.getAreaName4Score()) {
            return true;
        }
        else if (bestCandidate.getAreaName3Score() > ACCEPTABLE_GOOD_MATCH &&
                 otherCandidate.getAreaName3Score() < UNACCEPTABLE_POOR_MATCH &&
                 bestCandidate.getAreaName1Score() ==
                 otherCandidate.getAreaName1Score() &&
                 bestCandidate.getAreaName2Score() ==
                 otherCandidate.getAreaName2Score() &&
                 bestCandidate.getAreaName4Score() ==
                 otherCandidate.getAreaName4Score()) {
            return true;
        }
        else if (bestCandidate.getAreaName4Score() > ACCEPTABLE_GOOD_MATCH &&
                 otherCandidate.getAreaName4Score() < UNACCEPTABLE_POOR_MATCH &&
                 bestCandidate.getAreaName1Score() ==
                 otherCandidate.getAreaName1Score() &&
                 bestCandidate.getAreaName2Score() ==
                 otherCandidate.getAreaName2Score() &&
                 bestCandidate.getAreaName3Score() ==
                 otherCandidate.getAreaName3Score()) {
            return true;
        }
        // Also reached when two levels differ. For example, best 0.95/0.9 and other 0.5/0.8 at
        // levels 1 and 2 pass no branch, because each branch needs the other three levels to be
        // equal.
        return false;
    }
}
