/*
 * Demotes the other candidate when the best one dominates it on three scores: address number,
 * combined address and combined additional field. Each must be at least as high, and at least one
 * must be strictly higher.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Rule to demote 'worse' candidate, knowing that scores are valid and filtering based on score is valid.
 */
public class BetterCandidateRule implements ICloseMatchFilterRule
{

	public BetterCandidateRule()
	{
	}

	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
        InternalCandidateAddress best  = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
        
        if ((best.getAddressNumberScore() >= other.getAddressNumberScore()) && 
            (best.getCombinedAddressScore() >= other.getCombinedAddressScore()) && 
            (best.getCombinedAdditionalFieldScore() >= other.getCombinedAdditionalFieldScore()))
        { 
            // A strict difference is required so that a full tie demotes neither side. For
            // example, best 90/80/70 against other 90/80/60 demotes, while 90/80/70 against
            // 90/80/70 returns false.
            if ((best.getAddressNumberScore() != other.getAddressNumberScore()) || 
                (best.getCombinedAddressScore() != other.getCombinedAddressScore()) || 
                (best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore()))
                return true;
        }
		
		return false;
	}

}
