/*
 * Demotes close-match postal candidates that a filter rule ranks below the top candidate, then
 * re-sorts the list. The handler supplies the parsed addresses, the ordered match results and,
 * through its ICorePostalCentroidFilter view, the rules. With null rules the list comes back
 * untouched.
 */
package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CorePostalCentroidFilter implements IPostalCentroidFilter {
	
	public List filterPostalCloseMatches(IHandler handler) {
		Address[] inputAddresses = handler.getParsedAddressArray();
		List postalCandidates = handler.getMatchResults();
		ICloseMatchFilterRule[] closeMatchRules = ((ICorePostalCentroidFilter)handler).getPostalFilterRules();
		if (closeMatchRules == null) {
			return postalCandidates;
		}
				
		// compare the best candidate with the following close matches only
		boolean resort = false;
		final Iterator candidateIterator = postalCandidates.iterator();
		// The first element is the best candidate, so the list must be non-empty or next() throws.
		InternalPostalCandidate bestCandidate = (InternalPostalCandidate) candidateIterator.next();
		while (candidateIterator.hasNext()) {
			final InternalPostalCandidate otherCandidate = (InternalPostalCandidate) candidateIterator.next();
			// Close matches are expected to lead the sorted list, so the first non-close candidate
			// ends the scan.
			if (!otherCandidate.isCloseMatch()) {
				break;
			}
			for (int i=0; i<closeMatchRules.length; i++) {
				if (closeMatchRules[i].demoteOther(inputAddresses, bestCandidate, otherCandidate)) {
					resort = true;
					otherCandidate.setCloseMatchOff();
					break;
				}
			}
		}
		
		if (resort) {
			// Collections.sort is stable, so reversing before and after gives descending order
			// with ties kept in place: equal A,B becomes B,A, stays B,A, then returns to A,B.
			Collections.reverse(postalCandidates);
			Collections.sort(postalCandidates);
			Collections.reverse(postalCandidates);
		}
		return postalCandidates;
	}

}
