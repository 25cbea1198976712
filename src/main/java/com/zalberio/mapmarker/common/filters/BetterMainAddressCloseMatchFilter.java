/*
 * Demotes the second candidate when the first has a strictly higher main address score. Both
 * candidates are cast to InternalCandidateAddress, so any other candidate type throws a
 * ClassCastException.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class BetterMainAddressCloseMatchFilter implements ICloseMatchFilterRule
{
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2) {
        InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        // Ties return false; for example, scores of 80 and 80 demote neither candidate.
        if (address1.getMainAddressScore() > address2.getMainAddressScore()) {
            //prefer address1 over address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }
}
