/*
 * Close-match rule that demotes the other candidate only when the best scores at least as high on
 * the main, pre-address and post-address scores, and the best has its range-matched flag set while
 * the other does not. In every other case it returns false, so ties on those scores do not cause a
 * demotion unless only the best matched a range.
 */
package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class CHE_StreetAddressFilter implements ICloseMatchFilterRule {
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		CHE_InternalCandidateAddress best = (CHE_InternalCandidateAddress) bestCandidate;
		CHE_InternalCandidateAddress other = (CHE_InternalCandidateAddress) otherCandidate;
		boolean result = false;

		if (best.getMainAddressScore() >= other.getMainAddressScore()
				&& best.getPreAddressScore() >= other.getPreAddressScore()
				&& best.getPostAddressScore() >= other.getPostAddressScore())
			if (best.getRangeMatchedFlag() && !other.getRangeMatchedFlag())
				result = true;
			else
				result = false;

		return result;
	}
}
