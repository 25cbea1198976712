package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This filter prefers a candidate matched at a range over a candidate without a matched range
 * when the PostCode1, AreaName3 and main address scores are equal or better,
 * unless the other candidate has a closest range.
 * 
 */

public class FRA_PreFinal_S5OverS4FilterRule implements ICloseMatchFilterRule
{

    public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
    {
        InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;
        // A negative matched range number means no range was matched.
        int bestMatchedRangeNumber = bestCandidate.getMatchedRangeNumber();
        int otherMatchedRangeNumber = otherCandidate.getMatchedRangeNumber();
        
        // best matched at a range, other did not
        if ( (bestMatchedRangeNumber >=  0) && (otherMatchedRangeNumber < 0) &&
            (bestCandidate.getPostCode1Score() >=  otherCandidate.getPostCode1Score()) &&
             (bestCandidate.getAreaName3Score() >=  otherCandidate.getAreaName3Score()) &&
             (bestCandidate.getMainAddressScore() >=  otherCandidate.getMainAddressScore()))
         {
            // the scores are equal OR better, so demote otherCandidate unless it has a closest range
            if(!otherCandidate.hasClosestRange())
            {
            		return true;
            }
         }
        // default result of false
        return false;
    }


}
