/*
 * Compares two close-match address candidates on locality. It answers true only when the input has
 * an AreaName4, best is no worse than other on combined address, combined additional field,
 * additional parser field and address number scores, and best's AreaName4 score is strictly
 * higher. Any shortfall in those guard scores returns false early.
 */
package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * ICloseMatch filter looking at locality (area name 4).
 */
public class BetterAreaName4ScoreFilter implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
	{
		// Only the first input address is read, and an empty or null AreaName4 ends the check.
		if (StringUtils.isEmpty(inputAddresses[0].getAreaName4()))
			return false;

		InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

		if (best.getCombinedAddressScore() < other.getCombinedAddressScore())
			return false;

		if (best.getCombinedAdditionalFieldScore() < other.getCombinedAdditionalFieldScore())
			return false;

		if (best.getAdditionalParserFieldsScore() < other.getAdditionalParserFieldsScore())
			return false;

		if (best.getAddressNumberScore() < other.getAddressNumberScore()) 
			return false;

		// Equal AreaName4 scores, for example 0.8 and 0.8, give false.
		if (best.getAreaName4Score() > other.getAreaName4Score())
		{
			return true;
		}

		return false;
	}
}
