/*
 * Flags the other candidate as a duplicate only when it formats to the same location address and
 * street portion as the best and shares its non-null address number. Which of the pair survives is
 * then left to FilterUtils.demoteOtherBasedOnLevelAndUnit, measured against the first input
 * address.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Removes duplicate matches that share the same location, street portion and address number, keeping the best of
 * the duplicate matches based on level and unit.
 */
public class RemoveEscapedDuplicatesFilterRule implements ICloseMatchFilterRule
{
	public boolean	demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress) bestCandidate;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress) otherCandidate;

		// Location is compared first, so a mismatch returns false before the street portions are
		// formatted.
		if (!best.getFormattedLocationAddress().equals(other.getFormattedLocationAddress())) return (false);
		if (!AUS_AddressUtils.getFormattedStreetPortion(best, null, false).equals(AUS_AddressUtils.getFormattedStreetPortion(other, null, false))) return (false);

		String addressNumber1 = best.getAddressNumber();
		String addressNumber2 = other.getAddressNumber();
		// A null number on best never matches, even when other's is also null, so numberless
		// candidates are never demoted by this rule.
		if ((addressNumber1 != null) && addressNumber1.equals(addressNumber2)) {
			if (FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddresses[0], best, other, true)) {
				return(true);
			}
		}

		return(false);
	}


}
