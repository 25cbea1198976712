package com.zalberio.mapmarker.NZL.filters;

import com.zalberio.mapmarker.NZL.NZL_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * this filter picks the closest candidate (int this case a candidate with the highest 
 * address score if the candidates are identical (in this country this would be the combined 
 * additional score - this includes everything besides the street score) and has no address number 
 * 
 */
public class NZL_CloseStreetCandidateFilter implements ICloseMatchFilterRule
{
	/**
	* picks the closest candidate (int this case a candidate with the highest 
	* address score if the candidates are identical (in this country this would be the combined 
	* additional score - this includes everything besides the street score) and has no address number 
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
	
			// Both scores must be at least equal. A strictly higher additional field score decides
			// at once, and priority is used only as a tie-break.
			if ((bestNZL_ICA.getCombinedAddressScore() >= otherNZL_ICA.getCombinedAddressScore()) &&
				(bestNZL_ICA.getCombinedAdditionalFieldScore() >= otherNZL_ICA.getCombinedAdditionalFieldScore()))
			{
				if (bestNZL_ICA.getCombinedAdditionalFieldScore() != otherNZL_ICA.getCombinedAdditionalFieldScore())
					return true;
				else
				if (bestNZL_ICA.getUserDictionaryPriority() > otherNZL_ICA.getUserDictionaryPriority())
				{
					// The second disjunct is implied by the first, so this reduces to the best
					// candidate having no dictionary bonus.
					if (!bestNZL_ICA.hasDictionaryBonus() ||
						(!bestNZL_ICA.hasDictionaryBonus() &&
						 !otherNZL_ICA.hasDictionaryBonus()))
					{
						// This rule applies only when the input has neither an address number nor
						// a unit value; the dictionary priority filter covers the opposite case.
						// Reads element 0, so the array must not be empty.
						if ((inputAddresses[0].getAddressNumber() == null) && (inputAddresses[0].getUnitValue() == null))
						return true;
					}
				}

			}
		}
		
		return false;
	}
}
