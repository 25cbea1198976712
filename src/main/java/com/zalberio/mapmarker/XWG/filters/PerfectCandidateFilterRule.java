/*
 * Applies only when the best candidate scores exactly 1.0 on all four area names. In that case the
 * other is demoted if any of its area-name scores is below 0.85. It is also demoted if it is
 * perfect on three levels and only its area-name 3 or area-name 4 score falls below 0.95. In every
 * other case, including any best that is not fully perfect, the rule returns false.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PerfectCandidateFilterRule
    implements ICloseMatchFilterRule {

    /**
     * Used only where area name 3 or area name 4 alone is imperfect. A lone area-name 1 or 2 score
     * between 0.85 and 0.95, such as 0.9, 1, 1, 1, is not demoted.
     */
    static double ONLY_FIELD_SCORE_DIFF_THRESHOLD = 0.95d;
    /**
     * Any single area-name score under this bound demotes at once, before the narrower tests below
     * are tried.
     */
    static double UNACCEPTABLE_POOR_MATCH =
        0.85;
    public PerfectCandidateFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCloseMatch ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses,
                               ICandidate bestCloseMatch,
                               ICandidate candidate) {
        XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate)
            bestCloseMatch;
        XWG_InternalGeographicCandidate otherCandidate = (
            XWG_InternalGeographicCandidate) candidate;

        if (
            bestCandidate.getAreaName1Score() == 1.0d &&
            bestCandidate.getAreaName2Score() == 1.0d &&
            bestCandidate.getAreaName3Score() == 1.0d &&
            bestCandidate.getAreaName4Score() == 1.0d
            ) {
            if (
                otherCandidate.getAreaName1Score() < UNACCEPTABLE_POOR_MATCH ||
                otherCandidate.getAreaName2Score() < UNACCEPTABLE_POOR_MATCH ||
                otherCandidate.getAreaName3Score() < UNACCEPTABLE_POOR_MATCH ||
                otherCandidate.getAreaName4Score() < UNACCEPTABLE_POOR_MATCH) {
                return true;
            }
            else if (
                     otherCandidate.getAreaName1Score() == 1.0d &&
                     otherCandidate.getAreaName2Score() == 1.0d &&
                     otherCandidate.getAreaName3Score() == 1.0d &&
                     otherCandidate.getAreaName4Score() <
                     ONLY_FIELD_SCORE_DIFF_THRESHOLD ) {
                // Example: other 1.0, 1.0, 1.0, 0.9 lands here, since 0.9 is not below 0.85 but is
                // below 0.95.
                return true;
            }
            else if (
                     otherCandidate.getAreaName1Score() == 1.0d &&
                     otherCandidate.getAreaName2Score() == 1.0d &&
                     otherCandidate.getAreaName3Score() <
                     ONLY_FIELD_SCORE_DIFF_THRESHOLD &&
                     otherCandidate.getAreaName4Score() == 1.0d
                ) {
                return true;
            }
        }
        // Also returned when the best has any area-name score below 1.0, whatever the other
        // scores.
        return false;
    }
}
