/*
 * Decides whether a street candidate is kept, in two stages: passes applies Canadian rules driven
 * by the constraints' custom strings and close-candidate flags, then hands the candidate to
 * meetsThresholds, which compares each component score with the minimums from getThresholds. When
 * close candidates are not requested, only the REGRD check and the thresholds apply.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;

import org.apache.commons.lang3.StringUtils;

public class CAN_StreetCandidateAddressFilter extends StreetCandidateAddressFilter {

    public CAN_StreetCandidateAddressFilter() {
        super(null);
    }

    public boolean passes(StreetCandidateAddress address, IConstraints constraints) {

        // With REGRD set, reject weak main address matches on "REGIONAL " streets.
        final String subFormattedStreetRange = constraints
                .getCustomString("REGRD");
        // Any non-null REGRD value turns the check on. Example: main address "REGIONAL ROAD 7"
        // with score 0.85 is rejected, while the same street at 0.9 goes on to the later checks.
        if (subFormattedStreetRange != null
                && address.getMainAddress().startsWith("REGIONAL ")
                && address.getMainAddressScore() < .9)
            return false;

        if (!constraints.isReturnCloseCandidatesOnly())
            return meetsThresholds(address);

        final boolean serpOnlyStreetInPostCode = "true".equals(constraints
                .getCustomString("SERP_ONLY_STREET_IN_PC"));

        // With SERP_ONLY_STREET_IN_PC only the main address has to match exactly;
        // otherwise all street components have to (the post directional is
        // excused when an original single line address was given).
        if (constraints.isMustMatchMainAddress() || constraints.isMustMatchInput() || serpOnlyStreetInPostCode) {

            if (serpOnlyStreetInPostCode) {
                if (address.getMainAddressScore() != 1.0)
                    return false;

            } else {
                // Scores are compared with exactly 1.0, so any partial match on one of these
                // components rejects the candidate.
                if (address.getPreDirectionalScore() != 1.0 ||
                    address.getPreThoroughfareTypeScore() != 1.0 ||
                    address.getMainAddressScore() != 1.0 ||
                    address.getPostThoroughfareTypeScore() != 1.0 ||
                    ((address.getPostDirectionalScore() != 1.0) && StringUtils.isEmpty(constraints.getCustomString("ORIGINAL_SINGLE_LINE"))))
                    return false;
            }
        }

        return meetsThresholds(address);
    }

    protected boolean meetsThresholds(StreetCandidateAddress address) {

        // A main address score of zero rejects the candidate even when no thresholds are set.
        if (address.getMainAddressScore() == 0.0)
            return false;

        // With no thresholds, every candidate whose main address score is nonzero passes.
        // Otherwise each component score must reach its own minimum, and the first one below it
        // rejects.
        if (getThresholds() == null)
            return true;

        if (address.getMainAddressScore() < getThresholds().getMainAddress())
            return false;

        if (address.getPreDirectionalScore() < getThresholds().getPreDirectional()){
            return false;
        }

        if (address.getPreThoroughfareTypeScore() < getThresholds().getPreThoroughfareType())
            return false;

        if (address.getPostThoroughfareTypeScore() < getThresholds().getPostThoroughfareType())
            return false;

        if (address.getPostDirectionalScore() < getThresholds().getPostDirectional()){
            return false;
        }
        return true;

    }

}
