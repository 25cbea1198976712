package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class MatchingRangeCloseMatchFilter implements ICloseMatchFilterRule
{
    /**
     * Flag the other candidate for demotion if only the best candidate has a matching range.
     *
     * @param c1  - best close match candidate.
     * @param c2  - close match candidate to demote.
     * @return True if c2 should be demoted; false otherwise.
     */
    public boolean demoteOther(Address[] inputAddress, ICandidate c1, ICandidate c2){
        // Casts throw ClassCastException for non-address candidates.
        InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        // Demotes c2 only when c1 alone has a matching range; if both or neither do, other rules
        // decide.
        if (address1.hasMatchingRange() && !address2.hasMatchingRange()){
            //prefer address1 over address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }
}
