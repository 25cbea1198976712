package com.zalberio.mapmarker.NZL.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This filter picks the closest candidate (in this case a candidate with the highest 
 * address score if the candidates are identical (in this country this would be the combined 
 * additional score - this includes everything besides the street score) and has an address number
 *
 */
public class NZL_DictionaryUserPriorityCloseMatchFilter implements ICloseMatchFilterRule
{
	/**
	 * Return true iff the best candidate has a lower user dictionary priority value than the
	 * other candidate, scores at least as well, and the input has an address number or unit.
	 * 
	 * @param inputAddresses				the address that was originally searched for
	 * @param bestCloseMatch                the best close match candidate so far
	 * @param other                         the candidate to decide whether to demote
	 * @return true iff because of this rule other should be demoted
	 */
	public boolean demoteOther( Address[] inputAddresses,
							    ICandidate bestCloseMatch,
	  					        ICandidate other )
	{
		// Both casts are unchecked, unlike the NZL filters, so any candidate type that is not
		// InternalCandidateAddress throws.
		InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
		InternalCandidateAddress next = (InternalCandidateAddress) other;

		// A lower priority value wins here, while the street filter favours a higher one. The best
		// candidate must hold the dictionary bonus, or neither candidate may hold it.
		if ((best.getUserDictionaryPriority() < next.getUserDictionaryPriority()) &&
			((best.hasDictionaryBonus()) ||
	    	 (!best.hasDictionaryBonus() && !next.hasDictionaryBonus())))
		{
			if ((best.getCombinedAddressScore() >= next.getCombinedAddressScore()) &&
				(best.getCombinedAdditionalFieldScore() >= next.getCombinedAdditionalFieldScore()))
			{
				// Complements the close street filter, applying only when the input has an address
				// number or a unit value.
				if ((inputAddresses[0].getAddressNumber() != null) || (inputAddresses[0].getUnitValue() != null))
				{
					return true;
				}
			}
		}

		return false;
	}
}
