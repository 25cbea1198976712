package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

import java.util.List;

/**
 * IStreetIntersectionGeocoder - builds intersection candidates from street match results
 */
public interface IStreetIntersectionGeocoder {

    /**
     * Test an internal candidate address to test if it has a
     * close match status, and it is suitable to be considered for
     * use in generating intersections
     * @param canRec the Internal candidate address record
     * @return true if the candidate can be considered in intersection geocoding
     */
    public boolean considerForIntersections(InternalCandidateAddress canRec);


    /**
     * Build the intersection list from the two result lists passed
     * via parameter.
     * @param matchResults1 the first match results
     * @param matchResults2 the second match results
     * @param handler the address handler.
     * @return an expanded candidate list of intersection matches
     */
    public List buildIntersectionCandidateList(List matchResults1, List matchResults2, IHandler handler);

}
