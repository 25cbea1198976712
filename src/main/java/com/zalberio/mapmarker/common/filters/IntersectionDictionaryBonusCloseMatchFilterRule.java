/*
 * For intersection candidates, demotes the second only when the first has a dictionary bonus and
 * the second does not. Equal bonus status on both returns false, and candidates of any other type
 * make the casts throw.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

public class IntersectionDictionaryBonusCloseMatchFilterRule implements ICloseMatchFilterRule
{
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2) {
        final InternalIntersectionCandidateAddress address1 = (InternalIntersectionCandidateAddress) c1;
        final InternalIntersectionCandidateAddress address2 = (InternalIntersectionCandidateAddress) c2;

        // For example, bonus against none returns true, and none against bonus returns false.
        if (address1.hasDictionaryBonus() && !address2.hasDictionaryBonus()) {
            //prefer  address1 over  address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }

}
