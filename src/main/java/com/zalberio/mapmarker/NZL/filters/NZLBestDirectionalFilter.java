package com.zalberio.mapmarker.NZL.filters;

import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This filter demotes the other candidate when the best candidate has a higher combined
 * address score and a better directional score.
 */
public class NZLBestDirectionalFilter implements ICloseMatchFilterRule
{
	
	/**
	* Filter rule. Demote the other candidate when the best candidate has a higher combined score
	* and a better pre or post directional score without being worse in the other one.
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
		// Only the best candidate's type is checked; the other candidate is cast on the assumption
		// that it is the same type, so a mixed pair would throw ClassCastException.
		if (bestCloseMatch instanceof NZL_InternalCandidateAddress )
		{
			NZL_InternalCandidateAddress bestNZL_ICA = (NZL_InternalCandidateAddress) bestCloseMatch;
			NZL_InternalCandidateAddress otherNZL_ICA = (NZL_InternalCandidateAddress) otherCloseMatch;
	
			// Strictly higher combined score is required, so equal combined scores never demote
			// here.
			if (bestNZL_ICA.getCombinedAddressScore() > otherNZL_ICA.getCombinedAddressScore())
			{
				// Demote when one directional score is strictly better and the other is no worse;
				// two ties, or any worse score, fall through to false.
				if ((bestNZL_ICA.getPostDirectionalScore() > otherNZL_ICA.getPostDirectionalScore()) &&
					(bestNZL_ICA.getPreDirectionalScore() >= otherNZL_ICA.getPreDirectionalScore()))
					return true;
				else
				if ((bestNZL_ICA.getPostDirectionalScore() >= otherNZL_ICA.getPostDirectionalScore()) &&
					(bestNZL_ICA.getPreDirectionalScore() > otherNZL_ICA.getPreDirectionalScore()))
					return true;
			}
		}
		
		return false;
	}

}
