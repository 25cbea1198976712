package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * A helper class used to produce internal candidate intersection objects for
 * specific country implementations.
 */
public final class NZL_IntersectionHelper implements IIntersectionHelper {

    /**
     * Creates a new intersection between the suppled candidates.
     * 
     * @param address1
     *            The first candidate.
     * @param address2
     *            The second candidate.
     * @return An NZL intersection object.
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(InternalCandidateAddress address1,
            InternalCandidateAddress address2) {
        return new NZL_InternalIntersectionCandidateAddress(address1, address2);
    }
}
