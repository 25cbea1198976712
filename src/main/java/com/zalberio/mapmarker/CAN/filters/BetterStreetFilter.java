package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * Tries to figure out which of 2 streets is better based on their street component scores.
 */
public class BetterStreetFilter implements ICloseMatchFilterRule {

    /**
     * When the combined address scores differ but the address number scores are equal, the other candidate is demoted if the best one
     * scores higher on the main address, street types or the directionals present in the input. If the additional field scores differ,
     * the other is demoted only if the best has the higher combined address score, neither has a perfect postcode1 and the best
     * areaname3 score is not lower.
     */
    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {

        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        // An equal combined score is left to other rules, because this one needs a difference to
        // explain.
        if (best.getCombinedAddressScore() == other.getCombinedAddressScore()) {
            return false; // cannot judge whose range is better
        }

        if (best.getAddressNumberScore() != other.getAddressNumberScore()) {
            return false; // cannot judge whose range is better
        }

        // Different additional-field scores mean the street parts cannot be compared alone. The
        // other is demoted only when the best leads on combined score, neither postcode1 is
        // perfect and the best areaname3 is at least as high.
        if (best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore()) {

            if (best.getCombinedAddressScore() > other.getCombinedAddressScore()) {
                if (best.getPostCode1Score() == 1d || other.getPostCode1Score() == 1d) {
                    // a perfect postcode1 on either candidate prevents a decision here
                } else {

                    if (best.getAreaName3Score() >= other.getAreaName3Score()) {
                        return true;
                    }
                }

            }
            // cannot judge whose range is better - the one with better additional fields should be preferred
            return false;
        }

        // Only the first input address is read.
        Address inputAddress = inputAddresses[0];

        // if the best has a better main address score, demote the other
        if (best.getMainAddressScore() > other.getMainAddressScore()) {
            return true;
        }

        // if the best has a better pre-type score, demote the other
        if (best.getPreThoroughfareTypeScore() > other.getPreThoroughfareTypeScore()) {
            return true;
        }

        // if the best has a better post-type score, demote the other
        if (best.getPostThoroughfareTypeScore() > other.getPostThoroughfareTypeScore()) {
            return true;
        }

        // if there is an input pre-directional and the best scores better on it, demote the other
        if (inputAddress.getPreDirectional() != null && best.getPreDirectionalScore() > other.getPreDirectionalScore()) {
            // Directional scores count only when the input has that directional, so a directional
            // the input left out decides nothing.
            return true;
        }

        // if there is an input post-directional and the best scores better on it, demote the other
        if (inputAddress.getPostDirectional() != null && best.getPostDirectionalScore() > other.getPostDirectionalScore()) {
            return true;
        }

        return false;
    }
}
