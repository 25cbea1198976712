package com.zalberio.mapmarker.common.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

public class DictionaryUserPriorityCloseMatchFilter implements ICloseMatchFilterRule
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
        InternalCandidateAddress address1 = (InternalCandidateAddress) c1;
        InternalCandidateAddress address2 = (InternalCandidateAddress) c2;

        // A lower user dictionary priority value wins here; equal priorities never demote.
        if (address1.getUserDictionaryPriority() < address2.getUserDictionaryPriority()) {
        	/*
        	 * either "c1" has dictionary bonus, or neither "c1" nor "c2" has it
        	 */
        	if ( (address1.hasDictionaryBonus() == true)
        	     ||
        	     ( (address1.hasDictionaryBonus() == false) 
                   &&
        	       (address2.hasDictionaryBonus() == false)
                    )
                )
        	{
        		//prefer address1 over address2
        		return true;
        	}
        }
       
        //prefer address2 over address1
        return false;
      
    }
}
