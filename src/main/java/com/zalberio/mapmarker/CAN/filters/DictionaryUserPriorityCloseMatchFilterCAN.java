/*
 * Breaks ties between dictionary candidates by user priority, where a smaller number wins. The
 * best candidate beats the other when its priority value is lower, unless only the other carries a
 * dictionary bonus. A special case leaves fully tied candidates in genuinely different cities
 * alone when the input has no postcode1.
 */
package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * User priority should be used in close matching (breaking ties) in dictionary cases. A low value indicates a high priority match - the location we
 * know about is more likely to be the real location. Users can set this value on their dictionaries.
 */
public class DictionaryUserPriorityCloseMatchFilterCAN implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] addresses, ICandidate bestCandidate, ICandidate otherCandidate) {

        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        double bestCombScore = best.getCombinedAddressScore();
        double otherCombScore = other.getCombinedAddressScore();
        
        double bestCombAddScore = best.getCombinedAdditionalFieldScore();
        double otherCombAddScore = other.getCombinedAdditionalFieldScore();
        

        // On a full tie of both combined scores with no input postcode1, differing cities can
        // block the priority decision.
        if ((bestCombScore == otherCombScore) && (bestCombAddScore == otherCombAddScore) && (addresses[0].getPostCode1() == null)) {
        	
        	if ((best.getUserDictionaryPriority() != other.getUserDictionaryPriority()) &&
        			(best.getAreaName3Score() == 1d) && (other.getAreaName3Score() == 1d)) {
        		
        		// Both cities scored perfectly yet name different places, so priority must not
        		// decide between them.
        		if (doCitiesEffectivelyDiffer(best, other)) {
        			return false;
        		}
        	}
        }


        if (best.getUserDictionaryPriority() < other.getUserDictionaryPriority()) {
            // Equivalent to best having a bonus or other lacking one. With priorities 1 and 2 and
            // no bonus on either, the other is demoted. If only the other has a bonus, it is kept.
            if (best.hasDictionaryBonus() || (!best.hasDictionaryBonus() && !other.hasDictionaryBonus())) {
                return true;
            }
        }
        return false;
    }

    
    private boolean doCitiesEffectivelyDiffer (InternalCandidateAddress best, InternalCandidateAddress other) {
    	
    	if ( (best.getAreaName3().compareTo(other.getAreaName3()) != 0) ) {
    		boolean bestIsMLD = ((CAN_InternalCandidateAddress)best).getCAN_StreetCandidateAddress().getDictionaryType().equals(
            		CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS);
    		boolean otherIsMLD = ((CAN_InternalCandidateAddress)other).getCAN_StreetCandidateAddress().getDictionaryType().equals(
            		CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS);
    		// Exactly one candidate is an MLD point, and it matched only on its alternate
    		// areaname3, so the differing names are treated as the same city.
    		if (
    				(!bestIsMLD && otherIsMLD && ((CAN_InternalCandidateAddress)other).isAreaName3ScoreBasedOnAlternate())
    					||
    				(bestIsMLD && !otherIsMLD && ((CAN_InternalCandidateAddress)best).isAreaName3ScoreBasedOnAlternate())
    		) {
    			return false;
    		}
    		
    		return true;
    	}
    	
    	// Identical areaname3 values never count as different cities.
    	return false;
    }
}
