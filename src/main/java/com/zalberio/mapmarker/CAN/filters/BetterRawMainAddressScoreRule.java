package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This close match filter rule handles cases in which two candidates are identical except for the main address score, and the main address
 * score differ because of differences in accents. This prevents random selection.
 */
public class BetterRawMainAddressScoreRule implements ICloseMatchFilterRule {

    /**
     * If two candidates are equal except for the main address match score, and the best candidate scored better than the other before
     * normalizing for diacritics, then the other is demoted.
     */
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate best, ICandidate other) {

        // The casts require Canadian candidates, since only they expose the raw main address
        // score.
        CAN_InternalCandidateAddress bestCandidate = (CAN_InternalCandidateAddress) best;
        CAN_InternalCandidateAddress otherCandidate = (CAN_InternalCandidateAddress) other;

        // Demotion needs equal normalized main scores, so the raw score before diacritic
        // normalization only breaks ties.
        if (bestCandidate.getCombinedAddressScore() == otherCandidate.getCombinedAddressScore() 
                && bestCandidate.getCombinedAdditionalFieldScore() == otherCandidate.getCombinedAdditionalFieldScore()
                && bestCandidate.getMainAddressScore() == otherCandidate.getMainAddressScore()
                && bestCandidate.getRawMainAddressScore() > otherCandidate.getRawMainAddressScore()) {
            return true;
        }
        return false;
    }
}
