/*
 * Comparator for CAN_InternalCandidateAddress objects that sorts by street offset, ascending. Ties
 * are broken by the post code 1 text and then by the post code 1, area 3 and address number
 * scores. Any other object type makes the casts throw ClassCastException.
 */
package com.zalberio.mapmarker.CAN;

import java.util.Comparator;

/**
 * Orders candidates by street offset, then post code 1, then by the post code 1,
 * area 3 and address number scores.
 */
public class CAN_StreetMultipleSegmentComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        final CAN_InternalCandidateAddress candidate1 = (CAN_InternalCandidateAddress) o1;
        final CAN_InternalCandidateAddress candidate2 = (CAN_InternalCandidateAddress) o2;

        final long candidate1Offset = candidate1.getStreetOffset();
        final long candidate2Offset = candidate2.getStreetOffset();

        if (candidate1Offset == candidate2Offset) {
            final int diff = candidate1.getPostCode1().compareTo(candidate2.getPostCode1());
            if (diff == 0) {

                // Scores sort in ascending order, so the lower-scoring candidate comes first.
                // Example: with equal offsets and post codes, post code 1 scores 0.8 and 1.0 give
                // -1.
                if (candidate1.getPostCode1Score() == candidate2.getPostCode1Score()) {
                    if (candidate1.getAreaName3Score() == candidate2.getAreaName3Score()) {
                        if (candidate1.getAddressNumberScore() == candidate2.getAddressNumberScore())
                            return 0;
                        if (candidate1.getAddressNumberScore() > candidate2.getAddressNumberScore()) {
                            return 1;
                        }
                        return -1;
                    }
                    if (candidate1.getAreaName3Score() > candidate2.getAreaName3Score())
                        return 1;
                    return -1;
                }

                if (candidate1.getPostCode1Score() > candidate2.getPostCode1Score())
                    return 1;
                return -1;

            }
            return diff;
        }

        // Offsets are compared directly rather than subtracted, which keeps the sign correct for
        // any pair of long values.
        if (candidate1Offset > candidate2Offset)
            return 1;
        return -1;
    }
}
