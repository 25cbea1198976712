/*
 * Demotes the second candidate only when the first carries a dictionary bonus and the second does
 * not. When both or neither have the bonus, the rule returns false.
 */
package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class DictionaryBonusCloseMatchFilterRule implements ICloseMatchFilterRule
{
    public boolean demoteOther(Address[] inputAddresses, ICandidate c1, ICandidate c2){
        final InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        final InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        // The rule is asymmetric: bonus against no bonus gives true, while the swapped pair and
        // bonus against bonus give false.
        if (address1.hasDictionaryBonus() && !address2.hasDictionaryBonus()){
            //address1 is better match --> prefer  address1 over  address2
            return true;
        } else {
            //prefer address2 over address1
            return false;
        }
    }
}
