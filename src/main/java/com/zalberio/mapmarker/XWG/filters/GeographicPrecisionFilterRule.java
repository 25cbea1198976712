/*
 * Breaks a near-tie between two candidates on precision once their scores leave nothing else to
 * choose between them. Before precision is compared, one of two tie tests must hold. The first is
 * full equality of the combined score and all four area-name scores. The second is equal area-name
 * 3 and 4 scores plus identical area-name 1 and 2 text. Either way, the rule demotes only when the
 * best has precision 10 and a perfect area-name 4 score, the other has precision 11, and the first
 * input address has no area name 4. Every other path returns false.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class GeographicPrecisionFilterRule implements ICloseMatchFilterRule {


    public GeographicPrecisionFilterRule() {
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
        XWG_InternalGeographicCandidate bestCandidate = (XWG_InternalGeographicCandidate) bestCloseMatch;
        XWG_InternalGeographicCandidate otherCandidate = (XWG_InternalGeographicCandidate) candidate;

        // Exact double equality is required on all five scores. Any difference at all falls
        // through to the looser test below.
        if ( bestCandidate.getCombinedScore() ==
            otherCandidate.getCombinedScore() &&
            bestCandidate.getAreaName1Score() ==
            otherCandidate.getAreaName1Score() &&
            bestCandidate.getAreaName2Score() ==
            otherCandidate.getAreaName2Score() &&
            bestCandidate.getAreaName3Score() ==
            otherCandidate.getAreaName3Score() &&
            bestCandidate.getAreaName4Score() ==
            otherCandidate.getAreaName4Score()) {
            // Precision is read only after a tie has been established.
            int bestCandidatePrecision = bestCandidate.getPrecision();
            int otherCandidatePrecision = otherCandidate.getPrecision();
            //precision the same in this case
            if (bestCandidatePrecision == otherCandidatePrecision) {
                return false; //level playing field
            }
            // Only this one pairing can demote. Reversed precisions, 11 for the best and 10 for
            // the other, always return false.
            if(bestCandidate.getAreaName4Score() == 1.0d && bestCandidatePrecision == 10 &&
               otherCandidatePrecision == 11){
                //perfect tie between an AN3-precision best and an AN4-precision other:
                //demote the other only when the input has no AN4
                if(StringUtils.isEmpty(inputAddresses[0].getAreaName4())){
                    // Needs at least one input address. StringUtils.isEmpty treats null and ""
                    // alike, so an input missing area name 4 demotes the precision-11 candidate.
                    return true;
                }
            }
             // Any other precision pairing in a full tie leaves both candidates as they are.
             return false;
        }
        else if ( bestCandidate.getAreaName3Score() ==
            otherCandidate.getAreaName3Score() &&
            bestCandidate.getAreaName4Score() ==
            otherCandidate.getAreaName4Score() &&
            StringUtils.equals(
                bestCandidate.getAreaName1(),
                otherCandidate.getAreaName1()) &&
            StringUtils.equals(
                bestCandidate.getAreaName2(),
                otherCandidate.getAreaName2())
            ) {
                        // Reached when the full tie fails but area-name 3 and 4 scores match and
                        // area-name 1 and 2 text is identical. StringUtils.equals treats two nulls
                        // as equal here. Combined, area-name 1 and area-name 2 scores may differ
                        // on this path.
                        int bestCandidatePrecision = bestCandidate.getPrecision();
                        int otherCandidatePrecision = otherCandidate.getPrecision();
                        //precision the same in this case
                        if (bestCandidatePrecision == otherCandidatePrecision) {
                            return false; //level playing field
                        }
            if(bestCandidate.getAreaName4Score() == 1.0d && bestCandidatePrecision == 10 &&
               otherCandidatePrecision == 11){
                //demote the AN4-precision other only when the input has no AN4
                if(StringUtils.isEmpty(inputAddresses[0].getAreaName4())){
                    return true;
                }
            }
                    return false;
        }
        // Candidates that differ in area-name 3 or 4 score, or in area-name 1 or 2 text, are never
        // demoted by this rule.
        return false;
    }
}
