package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class DictionaryUserPriorityCloseMatchFilterWithScore extends DictionaryUserPriorityCloseMatchFilter
    implements ICloseMatchFilterRule
{
    /**
     * Flag the other candidate for demotion based on user dictionary priority,
     * only when both candidates have the same combined address score.
     *
     * @param c1  - best close match candidate.
     * @param c2  - close match candidate to demote.
     * @return True if c2 should be demoted; false otherwise.
     */
    public boolean demoteOther(Address[] inputAddress,
                               ICandidate c1,
                               ICandidate c2) {
        InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        /*
         *The score of both c1 and c2 should be equivalent 
         */
        if (address1.getCombinedAddressScore() != address2.getCombinedAddressScore()){
        	//prefer address2 over address1
        	return false;
        }
        /*
		 * Equal scores: decide by user dictionary priority
		 */
    	return (super.demoteOther(inputAddress, address1, address2));
    }
}
