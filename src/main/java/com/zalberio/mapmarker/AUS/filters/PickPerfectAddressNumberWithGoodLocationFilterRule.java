/*
 * Decides whether the other candidate is demoted when the best has an exact address-number score
 * (1.0) and the other does not. The best's additional fields must then be perfect, or at least as
 * good as the other's on AreaName1, AreaName3 and postcode, and the best's combined address score
 * must be strictly higher.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickPerfectAddressNumberWithGoodLocationFilterRule implements ICloseMatchFilterRule {

	public boolean	demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;

		// Example: best number score 1.0, other 0.8, best combined additional score 1.0, so the
		// area checks are skipped. Then combined address 0.95 against 0.90 demotes the other, but
		// 0.90 against 0.90 keeps it.
		if ((best.getAddressNumberScore() == 1.0) && (other.getAddressNumberScore() != 1.0)) {
			boolean bAdditionalFieldScorePassed = ((best.getCombinedAdditionalFieldScore() == 1.0) ||
										(			(best.getAreaName1Score() >= other.getAreaName1Score()) &&
													(best.getAreaName3Score() >= other.getAreaName3Score()) &&
													(best.getPostCode1Score() >= other.getPostCode1Score())				));

			return(bAdditionalFieldScorePassed && (best.getCombinedAddressScore() > other.getCombinedAddressScore()));
		}

		return(false);
	}
}
