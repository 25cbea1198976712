/*
 * Close-match rule for inputs with no main address, such as a bare unit or level: when both
 * candidates have the same combined address score, the unit and level comparison decides.
 */
package com.zalberio.mapmarker.AUS.filters;

import com.zalberio.mapmarker.AUS.AUS_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

public class PickBetweenPlaceCandidatesUsingUnits implements ICloseMatchFilterRule {

	@Override
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate cand1,
							   ICandidate otherCandidate) 
	{
		AUS_InternalCandidateAddress best = (AUS_InternalCandidateAddress)cand1;
		AUS_InternalCandidateAddress other = (AUS_InternalCandidateAddress)otherCandidate;
		// The unit and level helper runs only after both earlier conditions pass; otherwise the
		// rule returns false.
		if (StringUtils.isEmpty(inputAddresses[0].getMainAddress())
		 	&& best.getCombinedAddressScore() == other.getCombinedAddressScore()
		 	&& FilterUtils.demoteOtherBasedOnLevelAndUnit(inputAddresses[0], best, other, true))
		{		
			return true;
		}
		return false;
	}

	
}
