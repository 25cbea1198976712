package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers the candidate whose thoroughfare type is the same as the input's.
 */
public class PreferProperFormTypeRule implements ICloseMatchFilterRule  { 

	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidateAddress, ICandidate otherCandidateAddress) {
				 
		 // The cast assumes the first input address is a CAN_ParsedAddress.
		 CAN_ParsedAddress pa = (CAN_ParsedAddress)  inputAddresses[0];
		 CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		 CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;		

		 // Both candidates must have perfect type scores and the input must carry a type before
		 // types are compared.
		 if (this.shouldConsider(pa, best)) {
			 if (this.shouldConsider(pa, other)) {
					 
				String inPreType = pa.getPreThoroughfareType();
				String inPostType = pa.getPostThoroughfareType();
				//IMPROVE: consider have similar behavior for directionals
				boolean isPreType = StringUtils.isNotEmpty(inPreType); 
			    //If best has a pre type and its the same as the input and other's is not
				boolean demotecase1 = isPreType && inPreType.equals(best.getPreThoroughfareType()) && 
					!inPreType.equals(other.getPreThoroughfareType());
				//If the best has a post type and its the same as the input and other's is not
				boolean demotecase2 = !isPreType && inPostType.equals(best.getPostThoroughfareType()) && 
					!inPostType.equals(other.getPostThoroughfareType());
				
				if(demotecase1 || demotecase2) {				
					return true;
				}
			 }
		 }		 
		 return false;
	 }
	
	/**
	 * Returns true only when the input has a pre or post type and the candidate scores 1.0 on both
	 * type scores.
	 */
	private boolean shouldConsider(CAN_ParsedAddress pa,CAN_InternalCandidateAddress ica) {
		// Does the input contain a pre or post type
		boolean hasInType = StringUtils.isNotEmpty(pa.getPreThoroughfareType()) || StringUtils.isNotEmpty(pa.getPostThoroughfareType());
		
		//If they matched we should consider the filter.
		boolean typeScoresBothOne = ica.getCAN_StreetCandidateAddress().getPreThoroughfareTypeScore() == 1.0 
			&& ica.getCAN_StreetCandidateAddress().getPostThoroughfareTypeScore() == 1.0;		
		
		if (hasInType && typeScoresBothOne) {
			return true;
		}
		return false;
	}

}
