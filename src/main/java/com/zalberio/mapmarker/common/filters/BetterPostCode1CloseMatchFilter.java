/*
 * Demotes the second candidate only when the first has a strictly higher first postcode score. The
 * candidates must be InternalCandidateAddress instances or the casts throw.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class BetterPostCode1CloseMatchFilter implements ICloseMatchFilterRule
{
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2)
    {
        final InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        final InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        // The comparison is strict: 90 against 85 returns true and 85 against 85 returns false, so
        // swapping the arguments never makes both calls true.
        if (address1.getPostCode1Score() > address2.getPostCode1Score()){
            //address1 is better match --> prefer address1 over address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }
}
