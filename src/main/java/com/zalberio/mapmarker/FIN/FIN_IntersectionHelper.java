/*
 * Factory that the intersection machinery calls to wrap two street candidates in a FIN
 * intersection candidate; it has no state and does no checks.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

public final class FIN_IntersectionHelper implements IIntersectionHelper {

	public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
			InternalCandidateAddress address1,
			InternalCandidateAddress address2) {
		return new FIN_InternalIntersectionCandidateAddress(address1,address2);
	}

}
