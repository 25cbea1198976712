/*
 * Demotes the other candidate when the best has a perfect combined additional-field score that the
 * other lacks and both format to the same street portion. Address numbers then decide, and any
 * path that does not reach a true return keeps the other.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PickPerfectLocationForSameStreetFilterRule implements ICloseMatchFilterRule {

	public boolean	demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;

		if ((best.getCombinedAdditionalFieldScore() == 1.0)				&&
			(other.getCombinedAdditionalFieldScore() != 1.0)			) {
			String bestStreetPortion = AUS_AddressUtils.getFormattedStreetPortion(best, null, false);
			String otherStreetPortion = AUS_AddressUtils.getFormattedStreetPortion(other, null, false);
			if (bestStreetPortion.equals(otherStreetPortion)) {
				String bestAddressNumber = best.getAddressNumber();
				String otherAddressNumber = other.getAddressNumber();
				// With no number on best, demote if other also has none, or if the first input
				// address has none, because the number cannot separate them then. That second
				// check reads inputAddresses[0], so the array must not be empty.
				if (StringUtils.isEmpty(bestAddressNumber)) {
					if (StringUtils.isEmpty(otherAddressNumber)) {
						return(true);
					}
					if (StringUtils.isEmpty((inputAddresses[0]).getAddressNumber())) {
						return(true);
					}
				}
				else {
					// Demote on an identical number, or when best's number scores exactly 1.0 and
					// other's is below it. For example best "12" at 1.0 against other "14" at 0.5
					// demotes the other.
					if (bestAddressNumber.equals(otherAddressNumber)) {
						return(true);
					}
					if((best.getAddressNumberScore() == 1.0) && (other.getAddressNumberScore() < 1.0)){
						return(true);
					}

				}
			}
		}

		return(false);
	}
}
