package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.EMEA.EMEA_InternalDBAvailabilityCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * Adds only the fixed country code; all other candidate fields come from the EMEA base class.
 */
public final class NZL_InternalDBAvailabilityCandidate extends
		EMEA_InternalDBAvailabilityCandidate {

	/**
	 * Creates the candidate address and sets its country to NZL.
	 * 
	 * @param address
	 *            Address to create candidates from.
	 * @param constraints
	 *            Constraints used for method.
	 * 
	 * @return candidateAddress
	 */
	public CandidateAddress toCandidateAddress(Address address,
			IConstraints constraints) {
		CandidateAddress cand = super.toCandidateAddress(address, constraints);
		// Always overrides whatever country the base class set.
		cand.setCountry("NZL");
		return cand;
	}
}
