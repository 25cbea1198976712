/*
 * Demotes the other when the best is a perfect match and the other is not; if both or neither are
 * perfect matches, it returns false.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickByPerfectMatchFilterRule implements ICloseMatchFilterRule {

	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate cand1,
							   ICandidate otherCandidate) 
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress)cand1;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress)otherCandidate;
		
		return (best.isPerfectMatch() && !other.isPerfectMatch());
	}
}
