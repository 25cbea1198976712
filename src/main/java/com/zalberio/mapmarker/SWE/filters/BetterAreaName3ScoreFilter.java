package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * ICloseMatch filter, returning true if the best close match has a better area name 3 score.
 */
public class BetterAreaName3ScoreFilter implements ICloseMatchFilterRule
{
	/**
	 * If looking for Sydney and find both Sydney and Haymarket, Sydney should always win
	 * This can be out-voted by other candidate rules
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
	{
		// Without an input area name 3 there is nothing to prefer, so the rule abstains; only the
		// first input address is consulted.
		if (StringUtils.isEmpty(inputAddresses[0].getAreaName3()))
			return false;

		InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

		// The best must be no worse on every wider score before area name 3 can decide, so a
		// strong candidate is never demoted by a locality tie-break.
		if (best.getCombinedAddressScore() < other.getCombinedAddressScore())
			return false;

		if (best.getCombinedAdditionalFieldScore() < other.getCombinedAdditionalFieldScore())
			return false;

		if (best.getAdditionalParserFieldsScore() < other.getAdditionalParserFieldsScore())
			return false;

		if (best.getAddressNumberScore() < other.getAddressNumberScore()) 
			return false;

		// Only a full area name 3 match in best counts; a partial best score never demotes other.
		if (best.getAreaName3Score() == 1 && other.getAreaName3Score() < 1)
		{
			return true;
		}

		return false;
	}
}
