/*
 * Factory used by the intersection logic to pair two street candidates into an SWE intersection
 * candidate.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * Creates SWE intersection candidates from two street candidates.
 */
public final class SWE_IntersectionHelper implements IIntersectionHelper
{
    @Override
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(InternalCandidateAddress address1,
                                                                                  InternalCandidateAddress address2) {
        // The first argument becomes candidate 1, whose area names, postcode and coordinate system
        // the output uses.
        return new SWE_InternalIntersectionCandidateAddress(address1, address2);
    }
}
