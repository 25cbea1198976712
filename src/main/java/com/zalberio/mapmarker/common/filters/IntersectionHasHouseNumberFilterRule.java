/*
 * Demotes the second intersection candidate when the first one's streets have house numbers and
 * the second one's do not. The input addresses are ignored.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

public class IntersectionHasHouseNumberFilterRule implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2) {
        final InternalIntersectionCandidateAddress address1 = (InternalIntersectionCandidateAddress) c1;
        final InternalIntersectionCandidateAddress address2 = (InternalIntersectionCandidateAddress) c2;

        // When both or neither have house numbers the result is false, so at most one ordering of
        // a pair returns true.
        if (address1.streetsHaveHouseNumbers() && !address2.streetsHaveHouseNumbers()) {
            //address1 is better match --> prefer  address1 over  address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }

}
