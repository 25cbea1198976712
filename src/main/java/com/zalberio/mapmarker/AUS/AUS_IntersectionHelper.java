/*
 * Supplies the intersection helper for Australian addresses: it pairs two street candidates into
 * one AUS_InternalIntersectionCandidateAddress, keeping the order in which they were given.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

public class AUS_IntersectionHelper implements IIntersectionHelper {

    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2) {
        return new AUS_InternalIntersectionCandidateAddress(candidate1, candidate2);
    }
}
