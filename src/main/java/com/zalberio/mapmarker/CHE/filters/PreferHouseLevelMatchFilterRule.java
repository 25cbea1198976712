package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Favour best match at house level (matched or closest range) over one that is not at house level
 */
public class PreferHouseLevelMatchFilterRule implements ICloseMatchFilterRule
{
	/**
	 * A candidate counts as house level when it has a matching or closest range. Returns true to
	 * demote other.
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

		// If other has a matched range, then we -can't- prefer a candidate at house-level
		if (other.hasMatchingRange())
			return false;
		
		if (best.getMainAddressScore() >= other.getMainAddressScore()
			&& best.getAreaName1Score() == other.getAreaName1Score()
			&& best.getAreaName2Score() == other.getAreaName2Score()
			&& best.getAreaName3Score() == other.getAreaName3Score()
			&& best.getPostCode1Score() >= other.getPostCode1Score()
			&& best.getPlaceNameScore() >= other.getPlaceNameScore()
			&& best.getCombinedAddressScore() >= other.getCombinedAddressScore())
		{	
			// Reaching this point means other has no matching range, so best with a matching range
			// always wins here.
			if (best.hasMatchingRange())
				return true;
			else if (best.hasClosestRange() && !other.hasClosestRange())
				return true;
		}
		return false;
	}
}
