package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * Supplies FRA intersection candidates so intersections use the FRA output rules.
 */
public final class FRA_IntersectionHelper
				implements IIntersectionHelper {

	/**
	 * Factory method used to make a new FRA intersection candidate object.
	 *
	 * @param address1  The first candidate to join.
	 * @param address2  The second candidate to join.
	 * @return          A new FRA intersection candidate object.
	 */
	public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(InternalCandidateAddress address1,
		InternalCandidateAddress address2) {
		return new FRA_InternalIntersectionCandidateAddress(address1, address2);
	}
}
