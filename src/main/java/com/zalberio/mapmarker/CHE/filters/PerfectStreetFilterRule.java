package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * The candidate is favoured if the street matches 100% the input street and other does not,
 * provided its AreaName1 to AreaName3 scores are the same and its postcode, combined address
 * and address number scores are at least as good.
 */
public class PerfectStreetFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		
		// The gate checks the main address score with >= first, so the final test requires best to
		// be exact (1.0) while other is not.
		if (best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName1Score() == other.getAreaName1Score()
			&& best.getAreaName2Score() == other.getAreaName2Score()
			&& best.getAreaName3Score() == other.getAreaName3Score()
			&& best.getPostCode1Score() >= other.getPostCode1Score()
			&& best.getCombinedAddressScore() >= other.getCombinedAddressScore()
			&& best.getAddressNumberScore() >= other.getAddressNumberScore()
			
			&& best.getMainAddressScore() == 1.0
			&& other.getMainAddressScore() < 1.0)			
			return true;
		else
			return false;
	}
}
