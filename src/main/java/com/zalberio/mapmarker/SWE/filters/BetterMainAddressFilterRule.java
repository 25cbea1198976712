/*
 * Answers true only when best has a strictly higher main address score and is at least as good as
 * other on area names 1 to 4, postcode 1 and address number. Any single lower score makes it
 * false, and no input field is read.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class BetterMainAddressFilterRule implements ICloseMatchFilterRule
{

	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate best,
			ICandidate other)
	{
		// Both casts throw ClassCastException unless the candidates are InternalCandidateAddress
		// instances.
		InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
		InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;
		
		if (bestCandidate.getMainAddressScore() > otherCandidate.getMainAddressScore() &&
				bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score() &&
				bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score() &&
				bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score() &&
				bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score() &&
				bestCandidate.getPostCode1Score() >= otherCandidate.getPostCode1Score() &&
				bestCandidate.getAddressNumberScore() >= otherCandidate.getAddressNumberScore())
			return true;
		else
			return false;
	}

}
