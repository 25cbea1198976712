/*
 * Demotes the other postal candidate only when the best one has a strictly higher combined score,
 * so a tie such as 0.8 against 0.8 keeps both. The input addresses are ignored.
 */
package com.zalberio.mapmarker.FIN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

public class BetterPostalCandidateRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {
        InternalPostalCandidate bestCandidate = (InternalPostalCandidate) best;
        InternalPostalCandidate otherCandidate = (InternalPostalCandidate) other;
        if (bestCandidate.getCombinedScore() > otherCandidate.getCombinedScore())
            return true;
        return false;
    }

}
