/*
 * Stateless factory that the intersection matching code calls to build Canadian intersection
 * candidates. These carry census fields from both streets' segments.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

public final class CAN_IntersectionHelper implements IIntersectionHelper {

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.core.address.IIntersectionHelper#makeInternalIntersectionCandidate(com.zalberio.mapmarker.common.InternalCandidateAddress, com.zalberio.mapmarker.common.InternalCandidateAddress)
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
            InternalCandidateAddress c1, InternalCandidateAddress c2) {
        // Each call wraps the two street candidates in a new object and does no checks of its own.
        return new CAN_InternalIntersectionCandidateAddress( c1, c2);
    }

}
