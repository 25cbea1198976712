/*
 * Geocodes an input at area level only, matching geographic centroids with no street detail.
 * geocodeGeographic narrows the data set with local constraints, retrieves centroids, matches
 * them, and stores the counts and matched list on the result and on the handler. When more than
 * one close match results, a centroid filter re-reads the handler's stored list and may demote
 * candidates, after which both counts are recomputed. Whether candidates are logged depends on the
 * level reported by DebugLevel.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Iterator;
import java.util.List;

/**
 * GeographicGeocoder intended to be used directly by a Handler.
 * 
 */
public final class CoreGeographicGeocoder implements IGeographicGeocoder {

    /**
     * Platform line separator, logged after each candidate to separate entries in debug output.
     */
    private static String lineSeparator = System.getProperty("line.separator");	

	
    /**
     * @param constraints Geocoding constraints.
     * @return GeocodeResult geographic geocoder for areaonly - no street level info
     */
    public GeocodeResult geocodeGeographic(final IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException {

        GeocodeResult geocodeResult = new GeocodeResult();
        IHandler matcher = constraints.getHandler();

        // With no parsed address array, the empty result is returned before any constraint is
        // added or any data is retrieved.
        if (matcher.getParsedAddressArray() == null) {
            return geocodeResult;
        }
        if(DebugLevel.getDebugLevel(1) >= 1) {
        	MMJLog.getLog().debug("ParsedAddress for Geographic geocode:");
        	MMJLog.getLog().debug(matcher.getParsedAddress().toString());
        }

        //filter the dp set based on local constraints if possible
        matcher.getLocalConstraintsHelper().addLocalGeographicConstraints(constraints,matcher);
            
        IRetrievedCandidates candidates =
		    matcher.getDataManager().retrieveGeographicCentroids(
                matcher.getParsedAddress(), 
		        constraints);

           	if(DebugLevel.getDebugLevel(1) >= 3) {        
           		MMJLog.getLog().debug("Unmatched geographic candidates:");
        		printCandidateInfo( candidates );
           	}
            
        // Matching runs only when something was retrieved; otherwise both counts keep their
        // initial values and neither the handler's result nor its match list is set here.
        if(candidates.getCandidates().size()!=0) {
            List matchResults =
                ((ICoreGeographicGeocoder)matcher).getGeographicMatcher().matchGeographic(constraints, 
					                                             matcher.getParsedAddress(), candidates);

            countCandidates(matchResults,geocodeResult);
            countCloseMatches(matchResults,geocodeResult);
            // The match list must be stored on the handler before the close-match filter below
            // runs, because that filter reads the list from the handler rather than taking it as
            // an argument.
            matcher.setGeocodeResult(geocodeResult);
            matcher.setMatchResults(matchResults);
        }
            
        if(DebugLevel.getDebugLevel(1) >= 2) {        
        MMJLog.getLog().debug("Matched geographic candidates:");
        printCandidateInfo( candidates );
        }
            
        //we check results to see if this close-match filter is necessary
        if(geocodeResult.getNumberCloseCandidates()>1)//only for CLOSE MATCHES
        {
            List matchResults =
                ((ICoreGeographicGeocoder)constraints.getHandler()).getGeographicCentroidFilter().filterGeographicCloseMatches(matcher);

            // The filter may demote and re-sort candidates, so both counts are taken again from
            // its output and stored on the handler once more.
            countCandidates(matchResults,geocodeResult);
            countCloseMatches(matchResults,geocodeResult);
            matcher.setGeocodeResult(geocodeResult);
            matcher.setMatchResults(matchResults);
        }
       
		// The parsed input is attached on request whether or not any candidate matched.
		if(constraints.isReturnParsedInputAddress()) {
            ParsedInputAddress parsedInputAddress = CoreStreetGeocoder.populateParsedInputAddress(matcher, constraints);
            geocodeResult.setParsedInput(parsedInputAddress);
        }
        return geocodeResult;
    }
    
    /**
     * countCandidates
     * @param candidateList List
     * @param geocodeResult Geocoder result to set number of candidates
     */
    private void countCandidates(final List candidateList, final GeocodeResult geocodeResult) {

        // A null or empty list sets the candidate count to zero explicitly rather than leaving it
        // unchanged.
        if(candidateList == null || candidateList.isEmpty()){
            geocodeResult.setNumberCandidates(0);
            return;
        }

        geocodeResult.setNumberCandidates(candidateList.size());
    }

    /**
     * countCloseMatches
     * @param candidateList List
     * @param geocodeResult Geocoder result to set number of close matched candidates
     */
    private void countCloseMatches(final List candidateList, final GeocodeResult geocodeResult) {

	  // A null or empty list sets a close match count of zero.
	  if(candidateList == null || candidateList.isEmpty()){
            geocodeResult.setNumberCloseCandidates(0);
            return;
	  }

        // Counts only the leading run of close matches: close, close, not close, close gives 2,
        // because scanning stops at the first candidate that is not a close match.
        int closeMatchCount = 0;
        Iterator iter = candidateList.iterator();
        boolean closeMatchesEnd = false;
        ICandidate candidate;
        while(iter.hasNext() && !closeMatchesEnd){
            candidate = (ICandidate)iter.next();
            if(candidate.isCloseMatch()){
                closeMatchCount++;
            }
            else{
                closeMatchesEnd = true;
            }
        }
        geocodeResult.setNumberCloseCandidates(closeMatchCount);
    }

    /**
     * printCandidateInfo
     * @param candidates Retrieved candidates.
     */
    private void printCandidateInfo(final IRetrievedCandidates candidates) {

        // Logs each retrieved candidate through its toString, or a single notice when the list is
        // null or empty.
        if (candidates.getCandidates() != null && !candidates.getCandidates().isEmpty()) {

            List candidatesList = candidates.getCandidates();
            Iterator iterator = candidatesList.iterator();
            ICandidate thisOne;

            while (iterator.hasNext()) {
                thisOne = (ICandidate) iterator.next();
                MMJLog.getLog().debug(thisOne.toString());
                MMJLog.getLog().debug(lineSeparator);
            }

        } else {
            MMJLog.getLog().debug("No Candidates.");
        }
    }


}
