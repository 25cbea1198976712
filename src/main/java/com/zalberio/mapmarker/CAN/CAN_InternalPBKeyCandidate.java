/*
 * Produces the output for a PBKey candidate that wraps a Canadian internal candidate address. The
 * superclass builds the base record; the wrapped address then adds its pbkey and its census
 * fields. Ranges are limited to the one range the address matched.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalPBKeyCandidate;

public class CAN_InternalPBKeyCandidate extends InternalPBKeyCandidate
{
    /**
     * Method CAN_InternalPBKeyCandidate
     * @param address
     */
    public CAN_InternalPBKeyCandidate(InternalCandidateAddress address)
    {
        super(address);
    }

    /**
     * Method toCandidateAddress
     * @param inputAddress
     * @param constraints
     * @return CandidateAddress
     * @throws MapMarkerInternalException
     * @see com.zalberio.mapmarker.common.InternalCandidateAddress#toCandidateAddress(Address, IConstraints)
     */
    public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) throws MapMarkerInternalException {
        // After the base record is built, the wrapped address must be a
        // CAN_InternalCandidateAddress for the two casts below.
        CandidateAddress cand = super.toCandidateAddress(inputAddress, constraints);
        ((CAN_InternalCandidateAddress) getAddress()).assignPbkey(cand);
        ((CAN_InternalCandidateAddress) getAddress()).assignOutputCensusFields(cand);
        return cand;
    }

    /**
     * Method addRanges
     * @param candidate
     * @param constraints
     * @see com.zalberio.mapmarker.common.InternalCandidateAddress#addRanges(CandidateAddress,IConstraints)
     */
    protected void addRanges(CandidateAddress candidate, IConstraints constraints) {

        // Picks the single range at the matched range number, on the side of the segment where the
        // address matched.
        CAN_Range rng = (CAN_Range) getAddress().getSegment().getRangeAt(getAddress().getMatchedRangeNumber(), getAddress().getSegmentSide());
        // If no range is found, no range is added and the returnable-range count keeps its earlier
        // value.
        if (rng != null) {
            candidate.addCandidateRange(rng.toCandidateRange(getAddress().getParsedAddressNumber(), 1, constraints, getAddress().getSegment()));
            // Exactly one range was added, so the count is fixed at 1.
            candidate.setNumberOfReturnableRanges(1);
        }
    }
}
