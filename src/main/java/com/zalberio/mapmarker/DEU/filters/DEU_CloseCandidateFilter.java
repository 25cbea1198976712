/*
 * Decides whether a lower-ranked candidate should be demoted below the best one. It compares
 * combined address scores first, then combined additional-field scores, then postcode, area name 3
 * and range-match results. Both candidates are cast to the DEU candidate type, so any other
 * candidate type throws ClassCastException. A true result demotes the other candidate. If the best
 * has the lower address score or the lower additional-field score, it falls through to false.
 */
package com.zalberio.mapmarker.DEU.filters;

import com.zalberio.mapmarker.DEU.DEU_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class DEU_CloseCandidateFilter implements ICloseMatchFilterRule
{

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate)
    {
        DEU_InternalCandidateAddress best = (DEU_InternalCandidateAddress) bestCandidate;
        DEU_InternalCandidateAddress other = (DEU_InternalCandidateAddress) otherCandidate;

        boolean result = false;

        // The best wins outright on address score and is at least level on additional fields. If
        // it is strictly ahead on both, the other is demoted without further checks.
        if ((best.getCombinedAddressScore() > other.getCombinedAddressScore())&&(best.getCombinedAdditionalFieldScore()>=other.getCombinedAdditionalFieldScore()))
        {
            if (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore())
            {
                if (!best.getRangeMatchedFlag() && other.getRangeMatchedFlag()) // equal additional fields, but only the other candidate is range matched
                {
                    // These are exact double comparisons. When the other scores exactly 0.01 on
                    // additional parser fields and the best exactly 1.0, the range-matched other
                    // keeps its place.
                    if ((other.getAdditionalParserFieldsScore() == 0.01 && best.getAdditionalParserFieldsScore() == 1.0))
                    {
                        result = false;
                    }
                    else
                    {
                        // When both score exactly 0.01, the better address score prevails even
                        // though only the other is range matched.
                        if (other.getAdditionalParserFieldsScore() == 0.01 && best.getAdditionalParserFieldsScore() == 0.01)
                        {
                            result = true;
                        }
                        else
                        {
                            if (other.getCombinedAdditionalFieldScore() <= best.getCombinedAdditionalFieldScore())
                            {
                                result = true;
                            }
                        }
                    }
                }
                else
                {
                    result = true;
                }
            }
            else
            // best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore() 
            {
                result = true;
            }
        }
        else if (best.getCombinedAddressScore() >= other.getCombinedAddressScore() && best.getCombinedAdditionalFieldScore() > other.getCombinedAdditionalFieldScore())
        {
            // This branch is reached only with equal address scores, because a strictly higher
            // address score together with a higher additional score already took the first branch.
            // Here the additional fields decide unless postcode, area name 3 or range matching
            // point the other way.
            if (best.getCombinedAddressScore() == other.getCombinedAddressScore() && best.getPostCode1Score() != 1.0 && other.getPostCode1Score() != 1.0) // neither candidate matched the postcode
            {
                if (!best.getRangeMatchedFlag() && other.getRangeMatchedFlag())
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }
            else if (best.getCombinedAddressScore() == other.getCombinedAddressScore() && best.getPostCode1Score() == 1.0 && other.getPostCode1Score() == 1.0
                    && best.getAreaName3Score() < 0.75 && other.getAreaName3Score() <= 0.75) // both candidates matched the postcode
            {
                // Both matched the postcode but have weak area name 3 scores, for example best 0.5
                // and other 0.75. The other is kept whenever it is range matched, whatever the
                // best's flag.
                if ((!best.getRangeMatchedFlag() && other.getRangeMatchedFlag()) ||(best.getRangeMatchedFlag() && other.getRangeMatchedFlag()))
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }
            else if (best.getCombinedAddressScore() == other.getCombinedAddressScore() && ((other.getAreaName3Score() == 1.0 && best.getAreaName3Score() != 1.0) || (other.getPostCode1Score() == 1.0 && best.getPostCode1Score() != 1.0)))
            {
                // The other fully matches area name 3 or the postcode where the best does not, so
                // it is kept.
                result = false;
            }
            else
            {
                result = true;
            }
        }
        else if ((best.getCombinedAddressScore() == other.getCombinedAddressScore()) && (best.getCombinedAdditionalFieldScore() == other.getCombinedAdditionalFieldScore()))
        {
            // A full tie on both scores is broken only by range matching.
            if ((best.getRangeMatchedFlag() && !other.getRangeMatchedFlag()))
            {
                result = true;
            }
        }
        return result;
    }
}
