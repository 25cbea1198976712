/*
 * Demotes the other candidate only when the best has a perfect combined address score (1.0). A
 * broad test against the other's combined scores comes first. If the other's additional fields are
 * not perfect, postcode and AreaName3 comparisons follow. Last,
 * FilterUtils.demoteOtherBasedOnLevelAndUnit decides when all three location scores tie exactly.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickPerfectStreetMatchWithGoodLocationFilterRule implements ICloseMatchFilterRule {

	public boolean	demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;

		if ((best.getCombinedAddressScore() == 1.0) 		//perfect thorough street match
				&& (best.getCombinedAdditionalFieldScore() >= other.getCombinedAdditionalFieldScore())
				&& (other.getCombinedAddressScore() < 1.0))	{
				return true;
		}
		
		if((best.getCombinedAddressScore() == 1.0)				&&
			(other.getCombinedAdditionalFieldScore() != 1.0)			) {
			// AreaName1 and AreaName3 score zero on both sides, so only postcode separates them.
			// For example postcode 0.8 against 0.5 demotes the other.
			if((best.getAreaName1Score() == 0.0) && (other.getAreaName1Score() == 0.0) 
					&& (best.getAreaName3Score() == 0.0) && (other.getAreaName3Score() == 0.0) 
					&& (best.getPostCode1Score() > other.getPostCode1Score())){
				return(true);
			}
			// The other's postcode must be partial, neither 1.0 nor 0.0, so a zero postcode keeps
			// the other under this test. The next test mirrors it with the two fields swapped.
			if ((best.getAreaName3Score() == 1.0) && (other.getAreaName3Score() != 1.0) && (other.getPostCode1Score() != 1.0)
				&& (other.getPostCode1Score() != 0.0))
			{
				return(true);
			}
			if ((best.getPostCode1Score() == 1.0) && (other.getPostCode1Score() != 1.0) && (other.getAreaName3Score() != 1.0)
				&& (other.getAreaName3Score() != 0.0))
			{
				return(true);
			}

			// Exact ties on all three location scores leave level and unit to decide, measured
			// against inputAddresses[0], which must exist.
			if ( (best.getAreaName3Score() == other.getAreaName3Score()) && (best.getAreaName1Score() == other.getAreaName1Score()) && (best.getPostCode1Score() == other.getPostCode1Score())) {
				if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddresses[0], best, other, true)) {
					return(true);
				}
			}
		}

		return(false);
	}
}
