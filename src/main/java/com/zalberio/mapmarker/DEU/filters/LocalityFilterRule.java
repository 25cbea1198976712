/*
 * Demotes the other candidate when the best is no weaker on address number, combined address and
 * additional-field scores, and shares its user dictionary priority. The best must also agree with
 * the input on whether area name 4 is given. A final check then compares ranges and address
 * numbers.
 */
package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class LocalityFilterRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
            ICandidate otherCandidate) {
        DEU_InternalCandidateAddress best = 
            (DEU_InternalCandidateAddress) bestCandidate;
        DEU_InternalCandidateAddress other = 
            (DEU_InternalCandidateAddress) otherCandidate;

        if (best.getAddressNumberScore() >= other.getAddressNumberScore()
        		&&(best.getUserDictionaryPriority() == other.getUserDictionaryPriority()
        		&& best.getCombinedAddressScore()>=other.getCombinedAddressScore()
        		&&(best.getCombinedAdditionalFieldScore()>=other.getCombinedAdditionalFieldScore())))
		{
			// StringUtils.isEmpty treats null and the empty string alike. With no input area name
			// 4, the best must lack one and the other have it; otherwise the reverse must hold.
			if (StringUtils.isEmpty(inputAddresses[0].getAreaName4())) {
				
				if (StringUtils.isEmpty(best.getAreaName4())
						&& !StringUtils.isEmpty(other.getAreaName4())) {
					return checkAddressNumber(best, other);
				}
			} else {
				if (!StringUtils.isEmpty(best.getAreaName4()) &&
						StringUtils.isEmpty(other.getAreaName4())) {
					return checkAddressNumber(best, other);
				}
			}
		}
		return false;
    }
    
    /**
     * If both have a matching range, the result is whether their address numbers are equal. If the
     * best has none, a closest range on the other blocks demotion. Every other case returns true.
     */
    private boolean checkAddressNumber(InternalCandidateAddress best, 
    						InternalCandidateAddress other) {

    	if (best.hasMatchingRange()) {

    		if (other.hasMatchingRange()) {

    			return best.getAddressNumber().
    				equals(other.getAddressNumber());

        	}
    	} else {
    		if (other.hasClosestRange()) {
    			return false;
    		}
    	}
    	return true;
    }
}
