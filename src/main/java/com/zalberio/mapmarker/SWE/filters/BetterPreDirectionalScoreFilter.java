package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefer the candidate with the better pre-directional score. If both score fully but only one
 * candidate has a pre-directional, prefer the one that agrees with the input on having one.
 */
public class BetterPreDirectionalScoreFilter implements ICloseMatchFilterRule
{
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch)
	{
		InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

		// A strictly better pre-directional score wins outright, whatever the input holds.
		if (best.getPreDirectionalScore() > other.getPreDirectionalScore())
			return true;

		// Applies only when both score fully yet exactly one candidate carries a pre-directional.
		if (best.getPreDirectionalScore() == other.getPreDirectionalScore() &&
				best.getPreDirectionalScore() == 1 &&
				StringUtils.isEmpty(best.getPreDirectional()) != StringUtils.isEmpty(other.getPreDirectional()))
		{
			// The candidate whose presence or absence of a pre-directional agrees with the first
			// input address wins; otherwise the rule abstains.
			if (StringUtils.isEmpty(inputAddresses[0].getPreDirectional()))
			{
				if (StringUtils.isEmpty(best.getPreDirectional()))
					return true;
			}
			else
				if (!StringUtils.isEmpty(best.getPreDirectional()))
					return true;
		}

		return false;
	}
}
