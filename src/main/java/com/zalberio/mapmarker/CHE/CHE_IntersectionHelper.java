/*
 * Supplies the core intersection search with the CHE intersection type, so each pair of street
 * candidates is merged by CHE_InternalIntersectionCandidateAddress, which also removes the
 * separator keys from the result.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;

/**
 * Constructs the CHE_InternalIntersectionCandidate. 
 */
public final class CHE_IntersectionHelper 
    implements IIntersectionHelper
{
    /**
     * Build an InternalIntersectionCandidateAddress.
     * 
     * @param candidate1
     * @param candidate2
     * @return
     */
    public InternalIntersectionCandidateAddress makeInternalIntersectionCandidate( 
	    InternalCandidateAddress        candidate1, 
	    InternalCandidateAddress 		candidate2)
    {
    	// No filtering is done here; a pair that is not a close match is dropped later, when its
    	// conversion returns null.
    	return 
    	    new CHE_InternalIntersectionCandidateAddress( candidate1, candidate2);
    }
}
