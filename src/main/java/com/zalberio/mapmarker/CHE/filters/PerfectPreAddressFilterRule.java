package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * The candidate is favoured if its main address and pre-address match perfectly and the other
 * candidate's pre-address does not, provided its AreaName1, AreaName2, PostCode1, combined address
 * and address number scores are at least as good.
 */
public class PerfectPreAddressFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		
		// The condition other <= 1 holds whenever scores do not exceed 1, so in effect only best's
		// main address score is constrained.
		if (best.getMainAddressScore() == 1 
			&& other.getMainAddressScore() <= 1
			
			&& best.getPreAddressScore() == 1
			&& other.getPreAddressScore() < 1
			
			 && best.getAreaName1Score() >= other.getAreaName1Score()
			 && best.getAreaName2Score() >= other.getAreaName2Score()
			 && best.getPostCode1Score() >= other.getPostCode1Score()

			&& best.getCombinedAddressScore() >= other.getCombinedAddressScore()
			&& best.getAddressNumberScore() >= other.getAddressNumberScore()
			)
			{
			return true;
			}
		else
			return false;
	}
}
