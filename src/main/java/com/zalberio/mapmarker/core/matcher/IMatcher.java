package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

import java.util.List;

/**
 * This interface is uesed to hide the details of the matcher calculations from the MatcherHandler.
 * The MatcherHandler provides some common matching functionality which can be used by specialized implementations of the Matcher class eg. StreetMatcher and PostalMatcher.
 * 
 */
public interface IMatcher {
	/**
	 * This is the main matching method called by the MatchHandler.
	 * Depending on the scoringAddress this function calls the appropriate matching handler 
	 * to find all the suitable matches from the supplied candidates set.
	 * 
	 * @param currentConstraints	The settings that influence the matching process
	 * @param scoringAddress		The address that we are looking for
	 * @param retrievedCandidates	The candidate MapMarkerAddresses that we use to find a match for
	 * @throws MatcherException		If no fields are populated in an user-entered address then an exception is thrown to indicate this. 
	 * @return						A list containing the InternalCandidateAddresses which are suitable matches.
	 */
	public List matchAddress(IConstraints currentConstraints, ScoringAddress scoringAddress, IRetrievedCandidates retrievedCandidates) throws MatcherException;
	
	
	/**
	 * This is called once the results have been scored and a winner picked.
	 * We now that candidate some to stand in for the given inputted address.
	 * Have a look through all the candidates to get a feel for which other candidates might be close-ish to the winner.
	 * We group these close matches together, so unwanted/unexpected results can be eliminated from muli-geo outputs
	 * @param inputAddresses   Address objects that represent the inputtted addresses
	 * @param internalCandidates   The results returned from the geocoder
	 * @return A sub-list of the original candidates that are close matches
	 */
	public List filterCloseMatches(Address[] inputAddresses, List internalCandidates);
	
	
	/**
	 * This is called once the results have been scored and a winner picked.
	 * We now that candidate is an intersection point for the given inputted address.
	 * If any of the other candidates look quite similar, We group these close matches together,
	 * so unwanted/unexpected results can be eliminated from muli-geo outputs
	 * @param inputAddresses   Address objects that represent the inputtted addresses
	 * @param internalCandidates   The results returned from the geocoder
	 * @return A sub-list of the original candidates that are close matches
	 */
	public List filterIntersectionCloseMatches(Address[] inputAddresses, List internalCandidates);

}
