/*
 * Rejects candidates that fail the base filter. When only close candidates are wanted and the main
 * address or input must match, it also rejects candidates whose directionals matched only when
 * swapped.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

/**
 * Filters the set of candidate addresses according to given criteria.
 *
 */
public class AUS_StreetCandidateAddressFilter
		extends
			StreetCandidateAddressFilter
{

	public AUS_StreetCandidateAddressFilter(FieldScores thresholds)
	{
		super(thresholds);
	}

	public boolean passes(StreetCandidateAddress address, IConstraints constraints)
	{
		if (!super.passes(address, constraints))
		{
			return false;
		}

		// Without the close-candidates setting, passing the base filter is enough.
		if (!constraints.isReturnCloseCandidatesOnly())
		{
			return true;
		}
		
		if (constraints.isMustMatchMainAddress() || constraints.isMustMatchInput())
		{
			// flag 4: directionals swapped
			if (address.isMatchingFlagSet(4))
			{
				return false;
			}
		}

		return true;
	}

}
