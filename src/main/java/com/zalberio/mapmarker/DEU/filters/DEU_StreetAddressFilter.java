/*
 * Demotes the other candidate when the best scores no lower on the main, pre and post address
 * parts and only the best is range matched.
 */
package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class DEU_StreetAddressFilter implements ICloseMatchFilterRule {


    @Override
    public boolean demoteOther(Address[] inputAddresses,
            ICandidate bestCandidate, ICandidate otherCandidate) {
    	
    	DEU_InternalCandidateAddress best = 
            (DEU_InternalCandidateAddress) bestCandidate;
        DEU_InternalCandidateAddress other = 
            (DEU_InternalCandidateAddress) otherCandidate;
            
        boolean result = false;
        
        // All three part scores must be at least the other's. A single lower part, such as main
        // 0.8 against 0.9, returns false regardless of range matching.
        if ((best.getMainAddressScore() >= other.getMainAddressScore() 
        	&& best.getPreAddressScore() >= other.getPreAddressScore() 
        		&& best.getPostAddressScore() >= other.getPostAddressScore())) {
                // If both are range matched, or neither is, the other keeps its place.
                if (best.getRangeMatchedFlag() && !other.getRangeMatchedFlag()) {
                    result = true;
                }
                else {
                	 result = false;
                }
        }
        
        return result;
    }
}
