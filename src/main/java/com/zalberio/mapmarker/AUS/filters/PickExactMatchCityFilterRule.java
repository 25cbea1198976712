/*
 * Applies only when both the combined address scores and the combined additional-field scores are
 * exactly equal. It then demotes the other when the other has matching flag 2 and the best does
 * not; every other case returns false.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickExactMatchCityFilterRule implements ICloseMatchFilterRule {
		
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate cand1,
							   ICandidate otherCandidate) 
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress)cand1;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress)otherCandidate;
		if (best.getCombinedAddressScore() == other.getCombinedAddressScore() &&
			best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())
		{
			// matching flag 2: city match
			return (!best.isMatchingFlagSet(2) && other.isMatchingFlagSet(2));
		}
		return false;
	}
	
}
