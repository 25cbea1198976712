/*
 * Demotes a higher-precision candidate in favour of a lower-precision best when the best matches
 * perfectly at its own level. The other must also match area name 1 perfectly with the same text
 * as the best, and score poorly on at least one of area names 2 to 4.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class LowerPrecisionBetterMatchFilterRule
    implements ICloseMatchFilterRule {

    /**
     * An other-candidate score below 0.7 on area name 2, 3 or 4 counts as poor. Exactly 0.7 does
     * not.
     */
    static double BLANK_MATCH_SCORE = 0.7d;

    public LowerPrecisionBetterMatchFilterRule() {
    }

    /**
     *
     * @param inputAddresses Address[]
     * @param bestCandidate ICandidate
     * @param candidate ICandidate
     * @return boolean
     */
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
                          ICandidate candidate) {
        XWG_InternalGeographicCandidate c0 = (XWG_InternalGeographicCandidate) bestCandidate;
        XWG_InternalGeographicCandidate c1 = (XWG_InternalGeographicCandidate) candidate;
        //firstly c0 must have lower precision than c1
        if(c0.getPrecision() >= c1.getPrecision()){
          return false;
        }
        //c0 must be a perfect match at its own area level:
        //AN1 = 8
        //AN2 = 9
        //AN3 = 10
        if(c0.getPrecision() == 8){
          if(c0.getAreaName1Score() != 1.0d){
            return false;
          }
        }
        if(c0.getPrecision() == 9){
          if(c0.getAreaName2Score() != 1.0d){
            return false;
          }
        }
        if(c0.getPrecision() == 10){
          if(c0.getAreaName3Score() != 1.0d){
            return false;
          }
        }
        // Example: best has precision 9 with area-name 2 score 1.0. Other has precision 10,
        // area-name 1 score 1.0 with the same text, and area-name 3 score 0.5. This demotes, since
        // 0.5 < 0.7.
        if(c1.getAreaName1Score() == 1.0d &&
           StringUtils.equals(c0.getAreaName1(), c1.getAreaName1())){
          if(c1.getAreaName2Score() < BLANK_MATCH_SCORE ||
             c1.getAreaName3Score() < BLANK_MATCH_SCORE ||
             c1.getAreaName4Score() < BLANK_MATCH_SCORE){
            return true;
          }
        }
        return false;
    }
}
