package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This filter rule is used to filter results that represent a different direction of a 
 * roadway or side of the road, all other parts of the address matching exactly.
 * 
 *
 */

public class DirectionalFilterRule implements ICloseMatchFilterRule
{

    /**
     * Returns true only when every listed score ties or favours best, and best wins on the pre- or
     * post-directional score.
     */
    public boolean demoteOther(Address[] inputs, ICandidate best, ICandidate other)
    {
        InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
        InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;
        // AreaName1 to AreaName3 scores must be exactly equal; the remaining scores only need best
        // to tie or be better.
        if ( ( (bestCandidate.getMainAddressScore() >=  otherCandidate.getMainAddressScore()) && 
               (bestCandidate.getPlaceNameScore() >=  otherCandidate.getPlaceNameScore() ) &&
               (bestCandidate.getAreaName1Score() ==  otherCandidate.getAreaName1Score()) &&
               (bestCandidate.getAreaName2Score() ==  otherCandidate.getAreaName2Score()) &&
               (bestCandidate.getAreaName3Score() ==  otherCandidate.getAreaName3Score()) &&
               (bestCandidate.getAreaName4Score() >=  otherCandidate.getAreaName4Score()) &&
               (bestCandidate.getPostCode1Score() >=  otherCandidate.getPostCode1Score()) &&
               (bestCandidate.getPreThoroughfareTypeScore() >=  otherCandidate.getPreThoroughfareTypeScore()) &&
               (bestCandidate.getPostThoroughfareTypeScore() >= otherCandidate.getPostThoroughfareTypeScore() ) ) )
        {
            // A better directional never overrides the other candidate's range match when best has
            // no range match.
            if( !bestCandidate.hasMatchingRange() && otherCandidate.hasMatchingRange() )
            {
                return false;
            }

            // demote the other candidate when best has a better directional match.
            if ( (bestCandidate.getPostDirectionalScore() > otherCandidate.getPostDirectionalScore()) ||
                 (bestCandidate.getPreDirectionalScore() > otherCandidate.getPreDirectionalScore()) )
            {
                return true;
            }
        }
        return false;
    }

}
