/*
 * Demotes the other candidate when the input carries no postcode and the two candidates score
 * identically on main address, the four area names, postcode, combined address and address number.
 * With nothing left to separate them, the rule keeps best ahead simply by returning true.
 */
package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * If no postcode specified as input, then all full address scores should be the same, before applying this rule
 */
public class NoInputPostcodeFilterRule implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
	{
		// Both candidates are cast to InternalCandidateAddress, so any other ICandidate
		// implementation throws ClassCastException.
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

		// Only a null PostCode1 on the first input address lets the rule run; any non-null value
		// returns false at once.
		if (inputAddresses[0].getPostCode1() != null)
			return false;
		
		// All eight comparisons use exact !=, so a single differing score leaves the decision to
		// other rules.
		if (best.getMainAddressScore() != other.getMainAddressScore())
			return false;
		if (best.getAreaName1Score() != other.getAreaName1Score())
			return false;
		if (best.getAreaName2Score() != other.getAreaName2Score())
			return false;
		if (best.getAreaName3Score() != other.getAreaName3Score())
			return false;
		if (best.getAreaName4Score() != other.getAreaName4Score())
			return false;
		if (best.getPostCode1Score() != other.getPostCode1Score())
			return false;
		if (best.getCombinedAddressScore() != other.getCombinedAddressScore())
			return false;
		if (best.getAddressNumberScore() != other.getAddressNumberScore())
			return false;

		return true;
	}
}
