/*
 * Decides demotion first by dictionary priority and dictionary bonus, then by address score,
 * postcode and range matching. It reads the first input address, so the array must hold at least
 * one element.
 */
package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class DEU_DictionaryPriorityCloseMatchFilter implements
		ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate,
            ICandidate otherCandidate) {

        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        boolean result = false;

        // The best is at least equal in priority and is not alone in holding the bonus. In that
        // case the other is demoted only if the best's address score is no lower, neither postcode
        // score is 1.0, the other is not the sole range match, and the input has an address
        // number.
        if ( best.getDictionaryPriority() >= other.getDictionaryPriority() && (!best.hasDictionaryBonus() || other.hasDictionaryBonus()))
        {
            if (best.getCombinedAddressScore() >= other.getCombinedAddressScore())
            {
                if (best.getPostCode1Score() != 1.0 && other.getPostCode1Score() != 1.0)
                {
                    if (!best.getRangeMatchedFlag() && other.getRangeMatchedFlag())
                    {
                        result = false;
                    }
                    else
                    {
                        if (inputAddresses[0].getAddressNumber() == null)
                        {
                            result = false;
                        }
                        else
                        {
                            result = true;
                        }
                    }

                }
            }
        }
        else
        {
            // The best has lower priority or alone holds the bonus. The other is demoted unless
            // only the other is range matched.
            if (!best.getRangeMatchedFlag() && other.getRangeMatchedFlag())
            {
                result = false;
            }
            else
            {
                result = true;
            }
        }


        return result;
    }

}
