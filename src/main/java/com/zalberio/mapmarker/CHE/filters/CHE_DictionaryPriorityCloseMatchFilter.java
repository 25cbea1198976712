package com.zalberio.mapmarker.CHE.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Close match filter that uses
 * dictionary priority to filter out lower-priority dictionary results.
 * <p>
 */

public class CHE_DictionaryPriorityCloseMatchFilter implements ICloseMatchFilterRule
{

    /**
     * Compare 2 candidates to see whether the other
     * candidate should be demoted or not
     */

	@Override
	public boolean demoteOther(Address[] addresses, ICandidate bestCandidate, ICandidate otherCandidate) {
		
		// Both candidates must be InternalCandidateAddress; any other ICandidate throws
		// ClassCastException.
		InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
		InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;
		boolean result = false;

		// Determine whether to demote the other candidate or not
		if ( best.getDictionaryPriority() >= other.getDictionaryPriority() && 
                (!best.hasDictionaryBonus() || other.hasDictionaryBonus()) )
        {
            // The bonus test is always true, so in effect this branch needs only an equal or
            // higher combined score and neither postcode score at exactly 1.0.
            if ( ((!best.hasDictionaryBonus() || !other.hasDictionaryBonus()) ||
                 (best.hasDictionaryBonus() && other.hasDictionaryBonus())) &&
                (best.getCombinedAddressScore() >= other.getCombinedAddressScore()) &&
                (best.getPostCode1Score() != 1.0 && other.getPostCode1Score() != 1.0) )
            {
                // The other is kept when only it matched a house range or when the input has no
                // house number.
                if ( (!best.getRangeMatchedFlag() && other.getRangeMatchedFlag()) ||
                     (addresses[0].getAddressNumber() == null) )
                    result = false;
                else
                    result = true;
            }
        }
		else if ( !best.getRangeMatchedFlag() && other.getRangeMatchedFlag() )
			result = false;
        else
            result = true;

		return result;
	}
}
