package com.zalberio.mapmarker.NZL.filters;

import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class NZLSwappedArea34Filter implements ICloseMatchFilterRule
{
	/**
	 * return true iff the best candidate matches without a swapped area 3/4 score
	 * while the other candidate only matches using a swapped area 3/4 score.
	 * 
	 * @param inputAddresses				the address that was originally searched for
	 * @param bestCloseMatch                the best close match candidate so far
	 * @param otherCloseMatch               the candidate to decide whether to demote
	 * @return true iff because of this rule other should be demoted
	 */
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate bestCloseMatch,
							   ICandidate otherCloseMatch)
	{
		// The other candidate is cast without a check and is assumed to be the same type as the
		// best.
		if (bestCloseMatch instanceof NZL_InternalCandidateAddress )
		{
			NZL_InternalCandidateAddress bestNZL_ICA = (NZL_InternalCandidateAddress) bestCloseMatch;
			NZL_InternalCandidateAddress otherNZL_ICA = (NZL_InternalCandidateAddress) otherCloseMatch;

			// Demote only when the best candidate matched area 3/4 in their own positions and the
			// other needed the swapped pairing. Both swapped, or neither, gives no verdict.
			if ((!bestNZL_ICA.isUsingSwappedArea34Score()) &&
				(otherNZL_ICA.isUsingSwappedArea34Score()))
				return true;
		}

		return false;
	}
}
