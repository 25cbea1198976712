/*
 * Demotes the other geographic candidate as a duplicate when both have exactly the same combined
 * score, postcode and area names one, three and four. Area name two must also match unless either
 * side lacks it. The private helper compares strings so that two nulls count as equal.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Filters duplicate geographic centroids, when both have the same score and the same area names
 * and postcode.
 */
public class DuplicateGeographicFilter implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] addresses, ICandidate cand1, ICandidate other)
    {
        AUS_InternalGeographicCandidate aus_cand1 = (AUS_InternalGeographicCandidate) cand1;
        AUS_InternalGeographicCandidate aus_other = (AUS_InternalGeographicCandidate) other;

        if (aus_cand1.getCombinedScore() == aus_other.getCombinedScore())
        {
            // compare postcode, area1/2/3/4; a missing areaname2 on either side is accepted
            if (stringEquals(aus_cand1.getAreaName1(), aus_other.getAreaName1())
                && (stringEquals(aus_cand1.getAreaName2(), aus_other.getAreaName2()) || (aus_cand1.getAreaName2() == null || aus_other.getAreaName2() == null))
                && (stringEquals(aus_cand1.getAreaName3(), aus_other.getAreaName3()))
                && (stringEquals(aus_cand1.getAreaName4(), aus_other.getAreaName4()))
                && (stringEquals(aus_cand1.getPostCode(), aus_other.getPostCode())))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Two nulls match and one null never matches a value; otherwise String.equals decides,
     * case-sensitively.
     */
    private boolean stringEquals(String string1, String string2)
    {
        if ((string1 == null) && (string2 == null))
        {
            return true;
        }
        else if ((string1 == null) || (string2 == null))
        {
            return false;            
        }
        
        return string1.equals(string2);
    }
}
