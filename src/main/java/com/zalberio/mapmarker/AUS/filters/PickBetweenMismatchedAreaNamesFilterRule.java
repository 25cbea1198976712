/*
 * Chooses between two candidates that both have a combined address score of exactly 1.0, the same
 * formatted street address and different formatted location addresses. The postcode, state, city
 * and additional-field scores must also match. The other is demoted only when it carries matching
 * flag 64 and the best does not.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickBetweenMismatchedAreaNamesFilterRule implements ICloseMatchFilterRule {
	
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate cand1,
							   ICandidate otherCandidate) 
	{
		
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress)cand1;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress)otherCandidate;
		if (best.getCombinedAddressScore() == 1.0 && other.getCombinedAddressScore() == 1.0) {
			String bestFormatted = best.getFormattedStreetAddress();
			String otherFormatted = other.getFormattedStreetAddress();
			// A different street means the candidates are different places, so this rule leaves
			// them alone.
			if (!bestFormatted.equals(otherFormatted)) return false;
			bestFormatted = best.getFormattedLocationAddress();
			otherFormatted = other.getFormattedLocationAddress();
			// An identical location means the area names do not differ, so there is nothing for
			// this rule to decide.
			if (bestFormatted.equals(otherFormatted)) return false;		
			// Any score difference here is left for other rules to settle.
			if (!(best.getPostCode1Score() == other.getPostCode1Score()
			   	  && best.getAreaName1Score() == other.getAreaName1Score()
			   	  && best.getAreaName3Score() == other.getAreaName3Score()
			   	  && best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())) {
				   return false;
			}
	
			// matching flag 64: mismatched area name
			return ((!best.isMatchingFlagSet(64)
					&& other.isMatchingFlagSet(64)));
		}
		else return false;
	}
	
	
}
