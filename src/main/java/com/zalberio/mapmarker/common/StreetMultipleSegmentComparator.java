package com.zalberio.mapmarker.common;

import java.util.Comparator;

/**
 * Candidates must be InternalCandidateAddress instances, or the casts throw ClassCastException.
 */
public class StreetMultipleSegmentComparator implements Comparator
{

    /**
     * Orders candidates by street offset, falling back
     * to the candidates' natural order when the offsets are equal.
     */
    public int compare(Object o1, Object o2)
    {
        InternalCandidateAddress candidate1 = (InternalCandidateAddress) o1;
        InternalCandidateAddress candidate2 = (InternalCandidateAddress) o2;
        
        long candidate1Offset = candidate1.getStreetOffset();
        long candidate2Offset = candidate2.getStreetOffset();

        // Equal offsets fall back to compareTo, which keeps the order consistent for candidates
        // from the same street.
        if (candidate1Offset == candidate2Offset)
        {
            return candidate1.compareTo(candidate2);
        }

        // The offsets are compared directly rather than subtracted, because subtracting longs
        // could overflow and flip the sign.
        if (candidate1Offset < candidate2Offset)
        {
            return -1;
        }

        return 1;
    }
}
