package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

/**
 * Implementations score each candidate, decide whether it stays a close match, and order the list
 * descending.
 */
public interface IPostalMatcher {
	
    /**
     * This method matches the parsed postal address to the address candidates
     * contained in the retrieved list of candidates. Used by {@link IPostalGeocoder}.
     * @param constraints containing constraints on the requested data
     * @param parsedAddress the parsed address to be matched
     * @param candidateInfo retrieved list of address candidates
     * @return List of matched address candidates 
     * @throws MatcherException if an exception occurs during matching
     */	
    public List matchPostal(IConstraints constraints, Address parsedAddress, IRetrievedCandidates candidateInfo) 
    throws MatcherException;	
}
