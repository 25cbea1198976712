package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

/**
 * CoreIntersectionHelper - creates intersection candidates
 */
public final class CoreIntersectionHelper implements IIntersectionHelper {

    /**
     * get an internal intersection match record built from two candidates.
     * @param cand1 candidate 1
     * @param cand2 candidate 2
     * @return the new intersection candidate address
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(
                       InternalCandidateAddress cand1,
                       InternalCandidateAddress cand2) {

        // Whether the two streets actually meet is decided later by hasIntersection on this
        // record.
        return new InternalIntersectionCandidateAddress(cand1, cand2);
    }
}
