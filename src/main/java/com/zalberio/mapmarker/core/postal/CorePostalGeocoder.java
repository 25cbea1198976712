package com.zalberio.mapmarker.core.postal;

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

public final class CorePostalGeocoder implements IPostalGeocoder {
	
	private static String lineSeparator = System.getProperty("line.separator");
    
	public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
		// create the GeocodeResult
		GeocodeResult geocodeResult = new GeocodeResult();
		
		// check the ParsedAddressArray
		if (constraints.getHandler().getParsedAddressArray() == null) {
			// an empty GeocodeResult
			return geocodeResult;
		}
		
		// get handler
		IHandler handler = constraints.getHandler();

		// add the local postal constraints
		handler.getLocalConstraintsHelper().addLocalPostalConstraints(constraints, handler);
		
		// retrieve the (exact and close) centroid matches for this Address
		IRetrievedCandidates retrieved = handler.getDataManager().retrievePostalCentroids(
		        handler.getParsedAddress(), constraints);
		
		// Stays null when nothing was retrieved, and the counting helpers then set the result
		// counts to zero.
		List matchResults = null;
		if (retrieved.getCandidates() != null &&
		        retrieved.getCandidates().size() != 0) {
			// perform matching
			matchResults = ((ICorePostalGeocoder)handler).getPostalMatcher().matchPostal(
			        constraints, handler.getParsedAddress(), retrieved);
			// Only logs when debug level 1 is at least 2.
			if (DebugLevel.getDebugLevel(1)>=2) {
				MMJLog.getLog().debug("Candidates after matching: ");
				printCandidateInfo(retrieved);
			}
		}
		
		// Licensing is copied even when no candidates were retrieved.
		geocodeResult.setDataLicensed(retrieved.getDataLicensed());
		
		// count all match candidates
		countCandidates(matchResults, geocodeResult);

		// count close match (or review set) candidates
		countCloseMatches(matchResults, geocodeResult);
		
		// The handler must hold the results before filtering, because the filter reads both the
		// match results and the parsed addresses from it.
		handler.setGeocodeResult(geocodeResult);
		handler.setMatchResults(matchResults);
		
		// perform any close match result filtering or re-ordering on the close matches
		if (geocodeResult.getNumberCloseCandidates() > 0) {
			// doing the filtering results in new MatchResult
			final List sortedMatchResults = ((ICorePostalGeocoder)handler).getPostalCentroidFilter().filterPostalCloseMatches(handler);
			
			// after filtering/re-ordering close matches, need to re-count all match candidats
			countCandidates(sortedMatchResults, geocodeResult);
			// and recount the close match (or review set) candidates
			countCloseMatches(sortedMatchResults, geocodeResult);
			
			// Set again so the handler holds the list the filter returned, which may be reordered.
			handler.setGeocodeResult(geocodeResult);
			handler.setMatchResults(sortedMatchResults);
		}

		// put the parsedInputAddress into the GeocodeResult
		if (constraints.isReturnParsedInputAddress()) {
			ParsedInputAddress parsedInputAddress = CoreStreetGeocoder.
				populateParsedInputAddress(handler, constraints);
			geocodeResult.setParsedInput(parsedInputAddress);
		}
		
		return geocodeResult;
	}
	
	/**
	 * @param candidateList
	 * @param geocodeResult
	 */
	private void countCandidates(List candidateList, GeocodeResult geocodeResult) {
		// count all match candidates
		if (candidateList == null || candidateList.isEmpty()) {
			geocodeResult.setNumberCandidates(0);
			return;
		}
		// A null or empty list gives a count of zero.
		geocodeResult.setNumberCandidates(candidateList.size());
	}
	
	/**
	 * @param candidateList
	 * @param geocodeResult
	 */
	private void countCloseMatches(List candidateList, GeocodeResult geocodeResult) {
		// count all close match (or review set) candidates
		int closeMatchCount = 0;
		// A null or empty list writes a close match count of zero.
		if (candidateList == null || candidateList.isEmpty()) {
			geocodeResult.setNumberCloseCandidates(closeMatchCount);
			return;
		}
			
		// Counts only the leading run of close matches. This relies on the list being sorted so
		// close matches come first.
		boolean done = false;
		Iterator candidateIterator = candidateList.iterator();
		while (candidateIterator.hasNext() && !done) {
			ICandidate candidate = (ICandidate)candidateIterator.next();
			if (candidate.isCloseMatch()) {
				closeMatchCount++;
			} else {
				done = true;
			}
		}
			
		// close match candidates (or review set members)
		geocodeResult.setNumberCloseCandidates(closeMatchCount);
	}

	   /*
     * Debug method. Prints out candidate info.
     */
    private void printCandidateInfo(IRetrievedCandidates retrieved) {
        if (retrieved.getCandidates() == null || retrieved.getCandidates().isEmpty()) {
            MMJLog.getLog().debug("No Candidates.");
            return;
        }
        List candidatesList = retrieved.getCandidates();
        Iterator iter = candidatesList.iterator();
        while (iter.hasNext()) {
            ICandidate thisOne = (ICandidate) iter.next();
            MMJLog.getLog().debug(thisOne.toString());
            MMJLog.getLog().debug(lineSeparator);
        }
    }
}
