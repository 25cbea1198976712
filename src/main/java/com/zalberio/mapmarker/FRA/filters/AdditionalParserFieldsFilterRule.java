package com.zalberio.mapmarker.FRA.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * If the user entered additional fields in their input address and the best candidate
 * got the same regular scores as the other candidate but a better additional parser fields score,
 * then the best candidate wins...
 * 
 */
public class AdditionalParserFieldsFilterRule implements ICloseMatchFilterRule
{
    /**
     * Demotes the other candidate only when the input carries additional fields. Place name and
     * area names 1 to 3 must tie; main address, area name 4 and postcode 1 may be equal or better;
     * and the additional parser fields score must be strictly higher.
     */
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        // The casts throw ClassCastException for any other candidate type.
        InternalCandidateAddress best = (InternalCandidateAddress)bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress)otherCandidate;

        // Only the first input address is consulted.
        if(inputAddresses[0].hasAdditionalFields())
        {
            if((best.getMainAddressScore() >= other.getMainAddressScore()) &&
               (best.getPlaceNameScore() == other.getPlaceNameScore()) &&
               (best.getAreaName1Score() == other.getAreaName1Score()) &&
               (best.getAreaName2Score() == other.getAreaName2Score()) &&
               (best.getAreaName3Score() == other.getAreaName3Score()) &&
               (best.getAreaName4Score() >= other.getAreaName4Score()) &&
               (best.getPostCode1Score() >= other.getPostCode1Score()) &&
               (best.getAdditionalParserFieldsScore() > other.getAdditionalParserFieldsScore()))
            {
                return true;
            }
        }
        return false;
    }
}
