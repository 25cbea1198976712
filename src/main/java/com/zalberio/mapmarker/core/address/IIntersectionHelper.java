/*
 * Declares the factory that the intersection builder reaches through the handler to pair two
 * street candidates into one intersection candidate.
 */
package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

/**
 * IIntersectionHelper - creates intersection candidates from two street candidates
 */
public interface IIntersectionHelper {

    /**
     * Called for each pair of close-match candidates on different streets; the caller keeps the
     * result only if it has an intersection and is no duplicate.
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(InternalCandidateAddress cand1, InternalCandidateAddress cand2);

}
