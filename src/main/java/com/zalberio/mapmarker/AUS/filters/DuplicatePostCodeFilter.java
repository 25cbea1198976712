package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Check for clash between two CAD (ranked centroid) values with the same score. The other candidate is
 * demoted unless the first candidate has an areaname3 (suburb) that differs from the other's.
 */
public class DuplicatePostCodeFilter implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] addresses, ICandidate postCand1, ICandidate postCand2)
    {
        // Both candidates must be postal candidates, otherwise the cast throws.
        InternalPostalCandidate postalCand1 = (InternalPostalCandidate) postCand1;
        InternalPostalCandidate postalCand2 = (InternalPostalCandidate) postCand2;
        
        if (postalCand1.getCombinedScore() == postalCand2.getCombinedScore())
        {
            // With no suburb on the first candidate the suburb check is skipped, so the other is
            // always demoted on a tied score.
            if (postalCand1.getAreaName3() != null)
            {
                // A null suburb on the second candidate counts as different here and keeps it.
                if (!postalCand1.getAreaName3().equals(postalCand2.getAreaName3()))
                {
                    return false;
                }
                
            }
            // same suburb, or no suburb on the first candidate: demote the other
            return true;          
        }
        
        return false;
    }

}
