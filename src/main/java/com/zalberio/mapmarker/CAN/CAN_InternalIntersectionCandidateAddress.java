/*
 * Builds the output record for a street intersection from two matched street candidates, then adds
 * census details drawn from the segments of both streets. The superclass does the general
 * conversion; this class only adds census fields afterwards. CAN_IntersectionHelper creates these
 * objects.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;

/**
 * Canada Specific subclass, Needs to add census 
 */

public class CAN_InternalIntersectionCandidateAddress extends InternalIntersectionCandidateAddress
{

    /**
     * Method CAN_InternalIntersectionCandidateAddress
     * @param candidate1
     * @param candidate2
     */
    public CAN_InternalIntersectionCandidateAddress(InternalCandidateAddress candidate1, InternalCandidateAddress candidate2)
    {
        super(candidate1, candidate2);
    }

    /**
     * Method toCandidateAddress
     * @param address
     * @param constraints
     * @return CandidateAddress
     * @see com.zalberio.mapmarker.common.InternalCandidateAddress#toCandidateAddress(Address,IConstraints)
     * @throws MapMarkerInternalException
     */
    public CandidateAddress toCandidateAddress(Address address, IConstraints constraints) throws MapMarkerInternalException {
        CandidateAddress cand = super.toCandidateAddress(address, constraints);

        // When the superclass yields no candidate, nothing is returned and the census lookup is
        // skipped.
        if (cand == null)
            return null;

        // Both casts require each candidate's segment to be a CAN_Segment; any other segment type
        // throws ClassCastException here.
        CAN_Segment cs1 = (CAN_Segment) getCandidate1().getSegment();
        CAN_Segment cs2 = (CAN_Segment) getCandidate2().getSegment();

        // Census data is combined in two steps: first the left and right sides of each segment
        // through makeShared, then the two per-segment results.
        CAN_CensusInfo census = CAN_CensusInfo.makeShared(CAN_CensusInfo.makeShared(cs1.getLeftCensusInfo(), cs1.getRightCensusInfo()), 
                CAN_CensusInfo.makeShared(cs2.getLeftCensusInfo(), cs2.getRightCensusInfo()));
        // A null combined result leaves the candidate without census fields.
        if (census != null){
        	census.output(cand);
        }
        
        return cand;
    }
}
