package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * The candidate is favoured if its postcode matches perfectly and the other candidate's does not,
 * provided its AreaName1 to AreaName3 scores are the same and its main address, combined address
 * and address number scores are at least as good.
 */
public class PerfectPostcodeFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		
		// The tie-breaker fires only when best's PostCode1 score is exactly 1.0 and other's is
		// below it, and no other score is worse for best.
		if (best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName1Score() == other.getAreaName1Score()
			&& best.getAreaName2Score() == other.getAreaName2Score()
			&& best.getAreaName3Score() == other.getAreaName3Score()
			&& best.getPostCode1Score() >= other.getPostCode1Score()
			&& best.getCombinedAddressScore() >= other.getCombinedAddressScore()
			&& best.getAddressNumberScore() >= other.getAddressNumberScore()
			
			&& best.getPostCode1Score() == 1.0
			&& other.getPostCode1Score() < 1.0)			
			return true;
		else
			return false;
	}
}
