package com.zalberio.mapmarker.NZL.filters;

import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This filter will filter out addresses that have a range containing the house number
 * 
 */
public class NZLMatchedHNRFilter implements ICloseMatchFilterRule
{
	/**
	* This filter will filter out addresses that have a range containing the house number. 
	* The other candidate is demoted when the best candidate matches the house number range
	* (or the full house number) and the other does not, unless only the other candidate
	* matches area names 3 and 4 perfectly.
	* 
	* @param inputAddresses the address to be matched
	* @param bestCloseMatch the best close match candidate so far
	* @param otherCloseMatch the candidate to decide whether to demote
	* @return true if the other candidate should be demoted
	*/
	public boolean demoteOther(Address[] inputAddresses,
							   ICandidate bestCloseMatch,
							   ICandidate otherCloseMatch)
	{
		if (bestCloseMatch instanceof NZL_InternalCandidateAddress )
		{
			NZL_InternalCandidateAddress bestNZL_ICA = (NZL_InternalCandidateAddress) bestCloseMatch;
			NZL_InternalCandidateAddress otherNZL_ICA = (NZL_InternalCandidateAddress) otherCloseMatch;
	
			// Unlike the directional filter, equal combined scores are enough here.
			if (bestNZL_ICA.getCombinedAddressScore() >= otherNZL_ICA.getCombinedAddressScore())
			{
				// The range flag is tested first; the full house number test applies only when the
				// best and other candidates do not differ in that way.
				if ((bestNZL_ICA.getRangeMatchedFlag())&&
					(!otherNZL_ICA.getRangeMatchedFlag()))
				{
					// Demote unless the other candidate alone has perfect area name 3 and 4
					// scores. If both are perfect, the best candidate still wins.
					if (((bestNZL_ICA.getAreaName3Score() == 1.0) &&
					     (bestNZL_ICA.getAreaName4Score() == 1.0 ))	||
						(!((otherNZL_ICA.getAreaName3Score() == 1.0) &&
					   	   (otherNZL_ICA.getAreaName4Score() == 1.0 ))))
					return true;
				}
				else
				if ((bestNZL_ICA.isFullHnrMatch()) &&
					(!otherNZL_ICA.isFullHnrMatch()))
				{
					if (((bestNZL_ICA.getAreaName3Score() == 1.0) &&
					     (bestNZL_ICA.getAreaName4Score() == 1.0 ))	||
						(!((otherNZL_ICA.getAreaName3Score() == 1.0) &&
						   (otherNZL_ICA.getAreaName4Score() == 1.0 ))))
					return true;
				}
			}
		}
		
		return false;
	}
}
