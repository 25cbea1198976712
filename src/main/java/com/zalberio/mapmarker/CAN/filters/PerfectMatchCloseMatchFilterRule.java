/*
 * Demotes the other candidate when both candidates share the same user-dictionary origin and the
 * best is a perfect match, either including or excluding the city, while the other is not.
 * Candidates from different dictionary sources are always kept.
 */
package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PerfectMatchCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidateAddress, ICandidate otherCandidateAddress) {
    CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
    CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;
    
    if(best.fromUserDictionary() == other.fromUserDictionary()) {
    	// Prefer a perfect match over an imperfect one
    	if (best.isPerfectMatch() && !other.isPerfectMatch()) {
    		return true;
    	}  	
    	
    	// Prefer a perfect match that ignores the city
    	if (best.isPerfectMatchExcludingCity() && !other.isPerfectMatchExcludingCity()) {
    		return true;	
    	}  	

    }
    return false;
  }
}
