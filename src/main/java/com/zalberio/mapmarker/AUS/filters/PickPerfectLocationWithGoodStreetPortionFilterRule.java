/*
 * Demotes the other candidate only when the best has a perfect combined additional-field score and
 * FilterUtils.isPerfectStreetPortion holds for it. Without a best address number, the other
 * survives if it carries its own number backed by strong postcode or AreaName3 scores. With a best
 * number, the outcome rests on user-dictionary priority, number score and the other's weaker
 * street and additional fields.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PickPerfectLocationWithGoodStreetPortionFilterRule implements ICloseMatchFilterRule {
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;
		if ( (best.getCombinedAdditionalFieldScore() == 1.0) && FilterUtils.isPerfectStreetPortion(best) ) {
			String bestAddressNumber = best.getAddressNumber();
			String otherAddressNumber = other.getAddressNumber();
			if (StringUtils.isEmpty(bestAddressNumber)) {
				if (StringUtils.isEmpty(otherAddressNumber)) {
					// both addresses with no building#: pick the one with the perfect location
					return(true);
				}
				// AreaName3 counts as perfect when its score is 1.0 or its text equals best's.
				// StringUtils.equals treats two nulls as equal.
				boolean bOtherPerfectPostCode = (other.getPostCode1Score() == 1.0);
				boolean bOtherPerfectCity = (other.getAreaName3Score() == 1.0) ||
					StringUtils.equals(best.getAreaName3(), other.getAreaName3());
				boolean bOtherPerfectStreetPortion = FilterUtils.isPerfectStreetPortion(other);
				boolean bOtherPerfectHouseNumber = (other.getAddressNumberScore() == 1.0);
				if (bOtherPerfectPostCode && bOtherPerfectCity) {
					// other has a building# and a perfect postcode and city: keep it
					return(false);
				} else if ( (bOtherPerfectPostCode || bOtherPerfectCity) && bOtherPerfectStreetPortion && bOtherPerfectHouseNumber ) {
					return(false);
				} else {
					// Fallback: demote when best's number score is not lower. Best 0.0 against
					// other 0.0 demotes, but best 0.0 against other 0.6 keeps the other.
					return(best.getAddressNumberScore() >= other.getAddressNumberScore());
				}
			} else {
				// Best needs a strictly smaller user-dictionary priority value. With equal
				// priorities the other is kept whatever the scores.
				return((best.getUserDictionaryPriority() < other.getUserDictionaryPriority()) &&
				(best.getAddressNumberScore() >= other.getAddressNumberScore()) &&
				!FilterUtils.isPerfectStreetPortion(other) && (other.getCombinedAdditionalFieldScore() < 1.0) );
			}
		}
		return(false);
	}
}
