package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;

public class GeoDictionaryUserPriorityRule implements ICloseMatchFilterRule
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
                               ICandidate c2){
        InternalGeographicCandidate address1 = (InternalGeographicCandidate) c1;
        InternalGeographicCandidate address2 = (InternalGeographicCandidate) c2;

        // Priority decides only on an exact tie in both combined score and precision; the lower
        // priority value wins.
        if ((address1.getCombinedScore() == address2.getCombinedScore()) &&
                (address1.getPrecision() == address2.getPrecision()) &&
                (address1.getUserDictionaryPriority() < address2.getUserDictionaryPriority())) {
            //prefer address1 over address2
            return true;
        } else {
                //prefer address2 over address1
                return false;
        }
    }
}
