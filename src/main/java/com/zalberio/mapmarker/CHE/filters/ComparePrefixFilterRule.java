package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Close match filter that compares the candidates based on
 * their mainComposite and prefix scores.
 * If the main scores match, but the best has a prefix score
 * of 1.0 and the other does not, then the other is demoted.
 * <p>
 */

public class ComparePrefixFilterRule implements ICloseMatchFilterRule {
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

		// If main scores are the same, but prefix scores don't match, then demote the other
		if (best.getMainAddressScore() >= other.getMainAddressScore() &&

		best.getAreaName1Score() == other.getAreaName1Score() &&

		best.getAreaName2Score() == other.getAreaName2Score() &&

		best.getAreaName3Score() >= other.getAreaName3Score() &&

		best.getPostCode1Score() >= other.getPostCode1Score() &&

		best.getCombinedAddressScore() >= other.getCombinedAddressScore() &&

		best.getAddressNumberScore() >= other.getAddressNumberScore() &&

		best.getPreAddressScore() == 1.0 && other.getPreAddressScore() < 1.0)
			return true;
		return false;
	}
}
