package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * The candidate is favoured if its city (AreaName3) matches perfectly and the other candidate's does not,
 * provided its main address, postcode and combined address scores are at least as good and its
 * AreaName1 and AreaName2 scores are the same.
 */
public class PerfectCityFilterRule implements ICloseMatchFilterRule
{
	/**
	 * The AreaName1 and AreaName2 scores must be equal, while the others need only be at least as
	 * good. The rule then fires only when best's AreaName3 score is exactly 1 and other's is below
	 * 1.
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		
		if (best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName1Score() == other.getAreaName1Score()
			&& best.getAreaName2Score() == other.getAreaName2Score()
			&& best.getPostCode1Score() >= other.getPostCode1Score()
			&& best.getCombinedAddressScore() >= other.getCombinedAddressScore()
			
			&& best.getAreaName3Score() == 1
			&& other.getAreaName3Score() < 1)			
			return true;
		return false;
	}
}
