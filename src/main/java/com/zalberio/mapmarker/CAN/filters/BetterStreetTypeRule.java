package com.zalberio.mapmarker.CAN.filters;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

/**
 * This close match filter rule handles the case when two candidates are otherwise equal, and the preferred candidate perfectly matches the
 * pre or post street type of the input address while the other candidate does not.
 */
public class BetterStreetTypeRule implements ICloseMatchFilterRule {

    @Override
    public boolean demoteOther(Address[] inputAddresses, ICandidate bestCandidate, ICandidate otherCandidate) {

        // Without an input address the street types cannot be compared, so nothing is demoted.
        if (inputAddresses == null || inputAddresses.length < 1) {
            return false;
        }

        InternalCandidateAddress best = (InternalCandidateAddress) bestCandidate;
        InternalCandidateAddress other = (InternalCandidateAddress) otherCandidate;

        // Directional scores may differ only when the best scores a perfect 1 on that directional;
        // any other mismatch ends the check.
        if (best.getMainAddressScore() != other.getMainAddressScore() ||
            (best.getPreDirectionalScore() != other.getPreDirectionalScore() && best.getPreDirectionalScore() != 1) ||
            (best.getPostDirectionalScore() != other.getPostDirectionalScore() && best.getPostDirectionalScore() != 1) ||
            (best.getAddressNumberScore() != other.getAddressNumberScore()) ||
            (best.getCombinedAdditionalFieldScore() != other.getCombinedAdditionalFieldScore())) {
            return false;
        }

        String inputPreType = inputAddresses[0].getPreThoroughfareType();
        String inputPostType = inputAddresses[0].getPostThoroughfareType();

        // if there are no street types in the input
        if (inputPreType == null && inputPostType == null) {
            // With no input types, a best without types beats an other that has either type.
            return (best.getPreThoroughfareType() == null && best.getPostThoroughfareType() == null && (other.getPreThoroughfareType() != null || other.getPostThoroughfareType() != null));
        }

        // The pre type decides whenever the input has one; the post type is compared only when the
        // input has no pre type.
        if (inputPreType == null) {
            // there is no pre type, so if there is a post type, the post should score higher and the pre shall not be an issue
            if (best.getPostThoroughfareTypeScore() == 1.0f && other.getPostThoroughfareTypeScore() != 1.0f) {
                return true;
            } else if (best.getPostThoroughfareTypeScore() != 1.0f && other.getPostThoroughfareTypeScore() == 1.0f) {
                return false;
            }

        } else {

            if (best.getPreThoroughfareTypeScore() == 1.0f && other.getPreThoroughfareTypeScore() != 1.0f) {
                return true;
            } else if (best.getPreThoroughfareTypeScore() != 1.0f && other.getPreThoroughfareTypeScore() == 1.0f) {
                return false;
            }
        }

        // Both perfect, or both imperfect, leaves the order unchanged.
        return false;
    }
}
