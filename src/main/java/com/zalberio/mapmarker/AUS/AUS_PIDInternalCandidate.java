package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.InternalPBKeyCandidate;
import com.zalberio.mapmarker.common.Range;

/**
 * A candidate found by its G-NAF persistent ID. The address holds only the segment, range and,
 * for a unit PID, the unit the ID refers to, so that range is the matched one and, for a unit
 * PID, its one unit is the matched unit.
 */
public class AUS_PIDInternalCandidate extends InternalPBKeyCandidate
{
    /**
     * @param address the address built for the PID's alternate record
     * @param isUnit true when the PID refers to a unit of the range
     */
    public AUS_PIDInternalCandidate(AUS_InternalCandidateAddress address, boolean isUnit)
    {
        super(address);
        // A PID that refers to a whole range marks no unit.
        if (isUnit)
        {
            // The superclass chose the side and its first range; the unit is the only one added.
            Range rng = address.getSegment().getRangeAt(0, address.getSegmentSide());
            // When that side has no range, or the range has no units, nothing is marked and the
            // candidate is still built.
            if (rng != null && rng.getRangeUnitCount() > 0)
            {
                rng.setMatchingRangeUnit(0);
            }
        }
    }

    /**
     * The state of the address, used by the licence check.
     */
    public String getAreaName1()
    {
        // The cast holds only while getAddress returns the AUS_InternalCandidateAddress given to
        // the constructor.
        return ((AUS_InternalCandidateAddress) getAddress()).getAreaName1();
    }
}
