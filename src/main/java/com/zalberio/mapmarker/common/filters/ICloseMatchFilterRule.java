package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

/**
 * Interface for a rule used to create a filter to determine whether to demote a
 * candidate in a list that was close to best matching.  The candidate needing
 * to be demoted is the second candidate.
 */
public interface ICloseMatchFilterRule {
    /**
     * Returns true to demote c2 in favour of c1; false means no demotion, not that c1 gets
     * demoted.
     */
    boolean demoteOther(Address[] inputAddress, ICandidate c1, ICandidate c2);
}
