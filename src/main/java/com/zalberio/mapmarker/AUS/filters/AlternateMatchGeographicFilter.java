/*
 * Breaks a tie between two geographic candidates. When their combined scores are exactly equal and
 * only the other candidate came from a matched alternate, the other is demoted. Every other case
 * leaves the decision to further rules.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Filter ambiguity between a geographic alternate match and value from ranked centroid data.
 */
public class AlternateMatchGeographicFilter implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] addresses, ICandidate cand1, ICandidate other)
    {
        AUS_InternalGeographicCandidate aus_cand1 = (AUS_InternalGeographicCandidate) cand1;
        AUS_InternalGeographicCandidate aus_other = (AUS_InternalGeographicCandidate) other;

        // Exact equality on the combined score, so any difference, however small, falls through to
        // false.
        if (aus_cand1.getCombinedScore() == aus_other.getCombinedScore())
        {
            // favour a non-matched alternate candidate
            if ((!aus_cand1.getMatchedAlternate()) && aus_other.getMatchedAlternate())
            {
                return true;
            }
        }

        return false;
    }
}
