/*
 * Demotes the other candidate when the input gives a house number and best matched it perfectly
 * but other did not. This holds only if best is not behind on the combined address score and not
 * behind on both city (AreaName3) and postcode at once.
 */
package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class MatchingHouseFilter implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		if (StringUtils.isEmpty(inputAddresses[0].getAddressNumber()))
			return false;
		
		if (best.getCombinedAddressScore() < other.getCombinedAddressScore())
			return false;
		// Best may trail on one of AreaName3 or PostCode1, but trailing on both stops the rule.
		if (best.getAreaName3Score() < other.getAreaName3Score()
				&& best.getPostCode1Score() < other.getPostCode1Score())
			return false;
		
		// Exact comparison with 1.0: best 1.0 and other 0.8 demotes other, while both at 1.0
		// returns false.
		if (best.getAddressNumberScore() == 1.0 
			&& other.getAddressNumberScore() < 1.0)
			return true;
		else
			return false;
	}
}
