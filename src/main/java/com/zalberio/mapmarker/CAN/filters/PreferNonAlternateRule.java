package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Prefers the candidate without a primary name over one with a primary name
 * when their scores tie.
 */
public class PreferNonAlternateRule implements ICloseMatchFilterRule  { 

	/**
	 * This is to force selecting the non alternate in SERP mode
	 * if the candidates are the same.
	 */
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidateAddress, ICandidate otherCandidateAddress) {
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;
		
		// Applies only in SERP mode; all other modes keep both candidates.
		if( !best.isSERPMode()) 
		   return false;		
		
		// Computed but not used in any decision below.
		boolean same_tp = (best.getPostThoroughfareType() !=null && best.getPostThoroughfareType().equals(other.getPostThoroughfareType()) ) ||
		                  (best.getPreThoroughfareType() !=null && best.getPreThoroughfareType().equals(other.getPreThoroughfareType()));
		String bestPrimaryName = best.getCAN_StreetCandidateAddress().getPrimaryName();
		String otherPrimaryName = other.getCAN_StreetCandidateAddress().getPrimaryName();
		//endsWith, to handle a directional combined with the primary name
        String pre = best.getPreDirectional();
        String post = best.getPostDirectional();
        // The other's primary name ending in the best's directional means the directional was
        // folded into the name.
        boolean same_direction = ((post !=null && otherPrimaryName!=null && otherPrimaryName.endsWith(" " + post)) ||
        		      (pre !=null && otherPrimaryName!=null && otherPrimaryName.endsWith(" " + pre)));
		// Only a best without a primary name can demote an other that has one.
		if(bestPrimaryName == null && otherPrimaryName !=null) {		
			// && binds tighter than ||, so equal scores qualify on their own, while a lower best
			// score qualifies only with same_direction.
			if(  (best.getCombinedAddressScore() == other.getCombinedAddressScore() ) ||
				 same_direction    &&     //a lower score may only beat a higher one when the directional is in the other's primary name
				  best.getCombinedAddressScore() < other.getCombinedAddressScore()        ) 	{
				    	   if( (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore()) &&
				    		   (best.getAdditionalParserFieldsScore()==other.getAdditionalParserFieldsScore())) {
				    		    return true;
				    	   }
				    	   return false; // Disagree on best because of scores,
			}
		}
		return false;
	}
}
