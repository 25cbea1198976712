package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class LastLineCloseMatchFilterRule implements ICloseMatchFilterRule {
	
	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate bestCandidateAddress,
							   ICandidate otherCandidateAddress) {
		CAN_InternalCandidateAddress best = (CAN_InternalCandidateAddress)bestCandidateAddress;
		CAN_InternalCandidateAddress other = (CAN_InternalCandidateAddress)otherCandidateAddress;
		
		double bestCombScore = best.getCombinedAddressScore();
		double otherCombScore = other.getCombinedAddressScore();
		
		double bestCombAddScore = best.getCombinedAdditionalFieldScore();
		double otherCombAddScore = other.getCombinedAdditionalFieldScore();
		
		// If the combined address scores differ
		if(bestCombScore != otherCombScore) {
			
		  // If the other candidate's scores are too small then keep it around.
			if (otherCombScore != 0.0) {
				// Because the best's combined score exceeds the other's, a ratio above 0.85 is
				// always true; it only guards the intent that scores are close. Example: 0.9 over
				// 1.0 gives 0.9.
				if (bestCombScore / otherCombScore > 0.85) {
					// The address scores are close; compare the additional field scores.
					if (otherCombAddScore != 0.0) {
						// Compute the additional field score ratio
						double combinedScoreRatio = (bestCombAddScore / otherCombAddScore);
			    		// Example: additional scores 0.4 and 0.9 give about 0.44, so the other is
			    		// kept.
			    		if (combinedScoreRatio > 0.5) {
			    			// if there is no 1st postal code
			    			if (inputAddresses[0].getPostCode1() == null) {
			    				// Without an input first postal code, postal scores are not
			    				// compared; the higher additional field score alone decides.
			    				return best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore();
			    			}
			    			
			    			// If the best has the better zip match demote the other.
			    			if (best.getPostCode1Score() == 1.0 && other.getPostCode1Score() != 1.0 || 
			    					   (best.getPostCode1Score() > 0.75 && other.getPostCode1Score() <= 0.75)) {		    					
			    				return true;
			    			}
			    			
			    			// If they are both the same zip1 but the best has a better zip2
			    			// then demote the other. 
			    			if (otherCombScore != 1.0 && best.getPostCode1Score() == other.getPostCode1Score() && 
			    				( best.getPostCode2Score() > other.getPostCode2Score() ||
			    				(best.getPostCode2() != null && other.getPostCode2() == null) ) ) {
			    				return true;
			    			} 
			    			
		    			    // Reached only when the postal rules above did not decide.
		    			    if (bestCombScore > otherCombScore) {
		    		        	// If the best is greater in the both
		    		        	// then demote the other.
		    		        	if (best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore()) {
		    		        		return true;
		    		        	}
		    		        	
		    		        	// If the other is the alternate name 
		    		        	if (best.getPostCode1Score() != 1.0 && other.getPostCode1Score() != 1.0 && 
		    		        		best.getAreaName3Score() >= other.getAreaName3Score() && 
		    		        		! best.isAreaName3ScoreBasedOnAlternate() &&
		    		        		other.isAreaName3ScoreBasedOnAlternate()) {
		    		        		
		    		        		return true;
		    		        	}
		    				}    						
			    			return false;
			    		}
					}
		    	}
		
				// The other's additional field score is 0 or the score ratio is too low, so both
				// stay.
				return false; // Disagree on best because of scores,
			}
			
			// A zero combined score for the other avoids a division by zero and keeps it.
			return false;
			
		} else {
			
			// If the combined scores are the same
			if (bestCombAddScore == otherCombAddScore) {
				
				// The additional field scores are the same too; compare the zip2 scores.
				if (best.getPostCode2Score() > other.getPostCode2Score()) {
					return true;
				}
				
				// With a house number in the input, a candidate carrying a second postal code
				// beats one without it.
				if (inputAddresses[0].getPostCode2() == null && !StringUtils.isEmpty(inputAddresses[0].getAddressNumber()) &&
					best.getPostCode2() != null && other.getPostCode2() == null) {
					return true;
				}
				
				if (inputAddresses[0].getPostCode2() != null && !StringUtils.isEmpty(inputAddresses[0].getAddressNumber()) &&
					best.getPostCode2() != null && other.getPostCode2() == null) {
					return true;
				}				
				
			}
			else if(best.fromUserDictionary() == other.fromUserDictionary() && best.getCombinedAdditionalFieldScore() == 1.0) {
					return true;
			}
			else if(best.fromUserDictionary() == other.fromUserDictionary() ) {
				if((best.getAreaName1Score() == 1.0 && best.getAreaName3Score() == 1.0) || best.getPostCode1Score() == 1.0 )
					if(!(other.getAreaName1Score() == 1.0 && other.getAreaName3Score() == 1.0 && other.getPostCode1Score() == 1.0) )					
						return true;
			}
			
			return false;
		}
	}
}
