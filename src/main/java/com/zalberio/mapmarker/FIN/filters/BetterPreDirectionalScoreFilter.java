package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers the better pre-directional score. On a tie at 1, it prefers the candidate whose
 * directional presence matches the input.
 */
public class BetterPreDirectionalScoreFilter implements ICloseMatchFilterRule {
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCloseMatch, ICandidate otherCloseMatch) {
        InternalCandidateAddress best = (InternalCandidateAddress) bestCloseMatch;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCloseMatch;

        if (best.getPreDirectionalScore() > other.getPreDirectionalScore()) {
            return true;
        } else if (best.getPreDirectionalScore() == other.getPreDirectionalScore() && best.getPreDirectionalScore() == 1) {
            // both candidates scored 1 on the pre-directional
            if (StringUtils.isEmpty(best.getPreDirectional()) != StringUtils.isEmpty(other.getPreDirectional())) {
                if (StringUtils.isEmpty(inputAddresses[0].getPreDirectional())) {
                    if (StringUtils.isEmpty(best.getPreDirectional())) {
                        // input had no direction filled, best candidate did not pick direction from the dataset
                        return true;
                    }
                } else {
                    if (!StringUtils.isEmpty(best.getPreDirectional())) {
                        // input had a direction filled, best candidate picked direction from the dataset
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
