/*
 * Demotes the other candidate when the two tie on combined address score and dictionary priority
 * but only the best fully matches the postcode.
 */
package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class DEU_PreferGoodPostCodeFilter implements ICloseMatchFilterRule
{

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {

        DEU_InternalCandidateAddress best = (DEU_InternalCandidateAddress) bestCandidate;
        DEU_InternalCandidateAddress other = (DEU_InternalCandidateAddress) otherCandidate;

        // Double equality here is exact, so a postcode score of 0.999 counts as a miss, and the
        // address scores must be identical to count as a tie.
        if ((best.getCombinedAddressScore() == other.getCombinedAddressScore()) && ((best.getPostCode1Score() == 1.0)) && (other.getPostCode1Score() != 1.0) && (best.getDictionaryPriority() == other.getDictionaryPriority()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
