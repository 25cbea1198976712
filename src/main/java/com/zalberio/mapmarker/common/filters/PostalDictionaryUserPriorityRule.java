package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

public class PostalDictionaryUserPriorityRule implements ICloseMatchFilterRule
{
    /**
     * Flag the other candidate for demotion based on user dictionary priority.
     *
     * @param c1  - best close match candidate.
     * @param c2  - close match candidate to demote.
     * @return True if c2 should be demoted; false otherwise.
     */
    public boolean demoteOther(Address[] inputAddress,
                               ICandidate c1,
                               ICandidate c2) {
        InternalPostalCandidate address1 = (InternalPostalCandidate) c1;
        InternalPostalCandidate address2 = (InternalPostalCandidate) c2;

        // Priority counts only when combined score and match level both tie exactly; the lower
        // priority value wins.
        if ((address1.getCombinedScore() == address2.getCombinedScore()) &&
            (address1.getMatchLevel() == address2.getMatchLevel()) &&
            (address1.getUserDictionaryPriority() < address2.getUserDictionaryPriority())) {
            //prefer address1 over address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }
}
