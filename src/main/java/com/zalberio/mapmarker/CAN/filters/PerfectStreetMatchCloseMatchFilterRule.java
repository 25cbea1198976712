/*
 * Demotes the other candidate only when both have equal combined additional-field scores and the
 * best's combined address score is exactly 1 while the other's is not. Any difference in
 * additional-field scores keeps the other.
 */
package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PerfectStreetMatchCloseMatchFilterRule implements ICloseMatchFilterRule {
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate bestCandidateAddress,
							   ICandidate otherCandidateAddress) {
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;
		
		//Only when the additional field scores are equal, prefer the perfect street match
		if(best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())
			return best.getCombinedAddressScore() == 1 && other.getCombinedAddressScore() != 1;
		
		// Unequal additional-field scores leave the decision to other rules, even if only the best
		// has a perfect street score.
		return false;
	}
}
