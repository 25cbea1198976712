package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.ArrayList;

/**
 * Street candidate filter for the CHE module.
 */
public class CHE_StreetCandidateAddressFilter extends StreetCandidateAddressFilter {

	/**
	 * Constructor that takes the scoring thresholds.
	 *
	 * @param thresholds The FieldScores object that holds the thresholds to use.
	 */
	public CHE_StreetCandidateAddressFilter(FieldScores thresholds){
		super(thresholds);
	}

	/**
	 * Returns true if the StreetCandidateAddress meets the thresholds, false if not.
	 * Test if the StreetCandidateAddress is among a list to be removed.
	 */
	@Override
	public boolean passes(StreetCandidateAddress address, IConstraints constraints) {
		// Constraints may hold a list of street offsets under this key; when it is null, nothing
		// is removed by offset.
		@SuppressWarnings("unchecked")
		ArrayList<Long> removeStreetList = (ArrayList<Long>)constraints.getCustomObject("KEY_STREETS_TO_REMOVE");

		// Reject the candidate if its street is in the list of streets to remove.
		if (removeStreetList != null)
		{
			// Boxed, so contains matches by Long equality.
			Long streetOffset = new Long (address.getStreetOffset());
			if (removeStreetList.contains(streetOffset))
				return false;
		}

		// If we are not restricted to close candidates only,
		// return a result based on our thresholds test.
		if (!constraints.isReturnCloseCandidatesOnly())
			return   meetsThresholds(address);
		// If we code to exacts only, then test our address
		// pre-directional, main address,  and
		// post-directional. If they are perfect
		// scores then return based on the thresholds
		// test to see if the result is valid or not.
		else if (constraints.isMustMatchMainAddress() || constraints.isMustMatchInput()) {
			// With exact matching required, pre-directional, main address and post-directional
			// must all score exactly 1 before the thresholds are tested.
			if (address.getPreDirectionalScore()==1 && address.getMainAddressScore() == 1 && address.getPostDirectionalScore() == 1)							
				return meetsThresholds(address);				
			else
				return false;
		} else
		{
			// Close-candidates-only without a must-match constraint falls back to the plain
			// threshold test.
			return meetsThresholds(address);
		}
	}

}
