package com.zalberio.mapmarker.SWE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * It is possible to find a higher input precision, if there is a street with an address number that can be contextualise
 * using a locality.
 *
 * However if the parse for the machine contains a postcode, then prefer the 'properly-found' street even if a locality
 * was involved as areaname4.
 */
public class PostcodeMatchFilterRule implements ICloseMatchFilterRule
{

	/**
	 * Demotes other when best is strictly better on the postcode and no worse on every area name
	 * and the pre-directional.
	 */
	@Override
	public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other)
	{
		InternalCandidateAddress bestCandidate = (InternalCandidateAddress) best;
		InternalCandidateAddress otherCandidate = (InternalCandidateAddress) other;

		boolean bRetval = false;

		// A postcode tie never triggers this rule; the strict test is on PostCode1 only.
		if (bestCandidate.getAreaName1Score() >= otherCandidate.getAreaName1Score() &&
				bestCandidate.getAreaName2Score() >= otherCandidate.getAreaName2Score() &&
				bestCandidate.getAreaName3Score() >= otherCandidate.getAreaName3Score() &&
				bestCandidate.getAreaName4Score() >= otherCandidate.getAreaName4Score() &&
				bestCandidate.getPreDirectionalScore() >= otherCandidate.getPreDirectionalScore() &&
				bestCandidate.getPostCode1Score() > otherCandidate.getPostCode1Score())
		{

			//Predirectional is good, but better if there is no predirectional given if we don't know any better when both match.
			if (bestCandidate.getPreDirectionalScore() == otherCandidate.getPreDirectionalScore() && bestCandidate.getPreDirectionalScore() == 1 &&
					StringUtils.isEmpty(bestCandidate.getPreDirectional()) != StringUtils.isEmpty(otherCandidate.getPreDirectional()))
				return false;

			//If 'best' has no matching range, and 'other' does, then we must prefer 'other'
			boolean bBestMatchingRange = ((InternalCandidateAddress) best).hasMatchingRange();
			boolean bOtherMatchingRange = ((InternalCandidateAddress) other).hasMatchingRange();

			// Best loses only when other has a matching range and best has none; both without a
			// range still demote other.
			bRetval = bBestMatchingRange || !bOtherMatchingRange;
		}

		return bRetval;
	}
}
