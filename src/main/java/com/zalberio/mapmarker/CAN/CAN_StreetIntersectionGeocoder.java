package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;

import java.util.List;

/**
 * Intersection geocoder for Canada. It adds the Canadian candidate rules and hands list building
 * to the core intersection geocoder.
 */
public class CAN_StreetIntersectionGeocoder implements IStreetIntersectionGeocoder {

    private CoreStreetIntersectionGeocoder m_IntersectionGeocoder = new CoreStreetIntersectionGeocoder();

    /**
     * < pre > For Canada, rules are:
     *  - close match candidates are considered
     *  - other candidates are considered if the main address matches exactly and either
     *    area 1 and area 3 match exactly or the post code 1 matches exactly
     * < /pre >
     * @param candidate an <code>InternalCandidateAddress</code> value
     * @return a <code>boolean</code> value
     */
    public boolean considerForIntersections(InternalCandidateAddress candidate) {

        if (candidate.isCloseMatch())
            return true;
        // By Java precedence, && binds tighter than ||. The test reads as: main address exact AND
        // ((area1 AND area3 exact) OR post code 1 exact).
        return candidate.getMainAddressScore() == 1.0
                && (candidate.getAreaName1Score() == 1.0 && candidate.getAreaName3Score() == 1.0 || candidate
                        .getPostCode1Score() == 1.0);
    }

    /**
     * Forms list of InternalCandidate objects representing the intersection candidates,
     * using the core intersection geocoder.
     */
    public List buildIntersectionCandidateList(List firstAddressMatchResults, List secondAddressMatchResults,
            IHandler handler) {
        return m_IntersectionGeocoder.buildIntersectionCandidateList(firstAddressMatchResults, secondAddressMatchResults, handler);
    }
}
