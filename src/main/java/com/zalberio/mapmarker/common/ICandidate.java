package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * A candidate found while matching an address.
 */
public interface ICandidate {

    /**
     * This method returns the candidate as a type which we can interact with
     * more cleanly than the textual attributes of a candidate.
     * @return Returns this candidate as a CandidateAddress object.
     */
    CandidateAddress toCandidateAddress(Address address, IConstraints constraints) throws MapMarkerInternalException;
    
    /**
     * This flag indicates that a particular candidate is to be included
     * in the list returned from the parser even though it does not meet
     * the minimum scoring criteria.  This is used to show the user the
     * closest match when there are no results greater than the threshold.
     * @return Returns true if this is to be considered a close match.
     */
    boolean isCloseMatch();
}
