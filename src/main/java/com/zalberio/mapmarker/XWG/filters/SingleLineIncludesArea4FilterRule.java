/*
 * Demotes the other candidate when it has the same country and area names 1 to 3 as the best,
 * compared as text. It must also lack the area name 4 that the best has, and have exactly the same
 * combined score. Each mismatch returns false early, and inputAddresses is not read.
 */
package com.zalberio.mapmarker.XWG.filters;

import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class SingleLineIncludesArea4FilterRule
    implements ICloseMatchFilterRule {
    public SingleLineIncludesArea4FilterRule() {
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

        // StringUtils.equals counts two nulls as equal, so candidates that are both missing a
        // field still match on it.
        if(
          !StringUtils.equals(bestCandidate.getCountry(), otherCandidate.getCountry())
        ){
          return false;
        }
        if(
          !StringUtils.equals(bestCandidate.getAreaName1(), otherCandidate.getAreaName1())
        ){
          return false;
        }
        if(
          !StringUtils.equals(bestCandidate.getAreaName2(), otherCandidate.getAreaName2())
        ){
          return false;
        }
        if(
          !StringUtils.equals(bestCandidate.getAreaName3(), otherCandidate.getAreaName3())
        ){
          return false;
        }
        //same place otherwise: prefer the one that also has an AN4 at an equal score
        String oAn4 = otherCandidate.getAreaName4();
        // Example: same country and area names 1 to 3, both combined at 0.9, best has area name 4
        // and the other's is null or empty, so the other is demoted. At combined 0.91 for the
        // other, it stays.
        if(StringUtils.isEmpty(oAn4)
          && !StringUtils.isEmpty(bestCandidate.getAreaName4())
          && otherCandidate.getCombinedScore() == bestCandidate.getCombinedScore()
        ){
          return true;
        }
        // Also returned when both or neither candidate has area name 4, or when only the other has
        // one.
        return false;
    }
}
