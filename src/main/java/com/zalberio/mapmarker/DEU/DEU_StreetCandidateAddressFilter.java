/*
 * Decides whether a scored street candidate survives filtering. A street offset on the removal
 * list rejects the candidate first. When only close candidates are wanted and the main address or
 * the input must match, exact scores are demanded. Every other case falls back to the inherited
 * threshold check.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import java.util.ArrayList;

/** Purpose: Filters StreetCandidateAddresses based on scores. */
public class DEU_StreetCandidateAddressFilter extends StreetCandidateAddressFilter {
    public DEU_StreetCandidateAddressFilter(FieldScores thresholds) {
        super(thresholds);
    }

    @Override
    public boolean passes(StreetCandidateAddress address, IConstraints constraints) {
        boolean isPass;

        // The constraints may carry a list of street offsets to drop; the candidate's offset is
        // boxed to Long so that contains() can compare by equals.
        ArrayList removeStreetList = (ArrayList) constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
        if (removeStreetList != null) {
            Long streetOffset = new Long(address.getStreetOffset());
            if (removeStreetList.contains(streetOffset)) {
                return false;
            }
        }

        if (!constraints.isReturnCloseCandidatesOnly()) {
            isPass = meetsThresholds(address);
        } else {
            // For example, a main address score of 0.95 rejects the candidate here without the
            // thresholds being consulted.
            if ((constraints.isMustMatchMainAddress() || constraints.isMustMatchInput())
                    && ((address.getPreDirectionalScore() != 1) || (address.getMainAddressScore() != 1)
                            || (address.getPostDirectionalScore() != 1))) {
                isPass = false;
            } else {
                isPass = meetsThresholds(address);
            }
        }
        return isPass;
    }
}
