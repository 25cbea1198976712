package com.zalberio.mapmarker.common;

import java.util.Comparator;

/**
 * DuplicateCandidateComparator defines the order in
 * which candidates are processed.
 * Candidates are sorted by segment offset; for
 * duplicate segment offsets the compareTo() of
 * InternalCandidateAddress decides.
 */
public class DuplicateCandidateComparator implements Comparator {
    
    /**
     * Compares two InternalCandidateAddresses
     * @param o1 the first InternalCandidateAddress
     * @param o2 the second InternalCandidateAddress
     * @return -1 if o1 appears before o2
     *          1 if o1 appears after o2
     *          0 if they are identical
     */
    public int compare(Object o1, Object o2) {
        // Identical entries return 0 before any ordering is computed.
        if(equals(o1, o2)) {
            return 0;
        }
        final InternalCandidateAddress address1 = (InternalCandidateAddress)o1;
        final InternalCandidateAddress address2 = (InternalCandidateAddress)o2;
        if(address1.getSegmentOffset() == address2.getSegmentOffset()) {
        	//If there is a tie, use the compareTo that
        	//is defined in InternalCandidateAddress
            return address1.compareTo(o2);
        }
        // Ascending by segment offset.
        return (address1.getSegmentOffset() < address2.getSegmentOffset()) ? -1 : 1;
    }

    /**
     * Never equal to any comparator, including itself. The inherited hashCode is not overridden.
     */
    public boolean equals(Object obj) {
        return false;
    }
    
    /**
     * Declared identical if the segment offsets are the same
     * and the two addresses are equal.
     * @param o1 the first InternalCandidateAddress
     * @param o2 the second InternalCandidateAddress
     * @return true if o1 and o2 have the same segment offset
     * and are equal
     */
    protected boolean equals(Object o1, Object o2) {
        // Both arguments are cast without a check; anything other than an InternalCandidateAddress
        // throws ClassCastException.
        final InternalCandidateAddress address1 = (InternalCandidateAddress)o1;
        final InternalCandidateAddress address2 = (InternalCandidateAddress)o2;
        if(address1.getSegmentOffset() == address2.getSegmentOffset()) {
            return address1.equals(address2);
        }
        return false;
    }
    


}
