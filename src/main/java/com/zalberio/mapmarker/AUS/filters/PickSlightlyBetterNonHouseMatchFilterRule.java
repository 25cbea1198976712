/*
 * Breaks ties between candidates with equal combined address and additional-field scores when the
 * input address number contains a hyphen. The best is preferred if its number is a proper prefix
 * of the input and the other's is not. A numerically larger dictionary priority on best ends the
 * check at once with false.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class PickSlightlyBetterNonHouseMatchFilterRule implements ICloseMatchFilterRule
{
	public boolean	demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;

		if (best.getDictionaryPriority() > other.getDictionaryPriority()) return(false);

		if ((best.getCombinedAddressScore() == other.getCombinedAddressScore()) && (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())) {
			String inputAddressNumber = (inputAddresses[0]).getAddressNumber();
			if ((inputAddressNumber != null) && (inputAddressNumber.indexOf('-') >= 0)) {
				if ((best.getAddressNumber() != null) && other.getAddressNumber() != null) {
					// Example: input "10-12", best "10", other "14" demotes the other. If best is
					// "10-12", equal to the input, the other is kept. A null number on either side
					// always keeps the other.
					return(!inputAddressNumber.equals(best.getAddressNumber()) && inputAddressNumber.startsWith(best.getAddressNumber()) &&
							!inputAddressNumber.startsWith(other.getAddressNumber()));
				}
				else {
					return(false);
				}
			}
		}

		return(false);
	}
}
