package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FIN_GeographicCentroidFilter implements IGeographicCentroidFilter {

	/**
	 * This function iterates through the {@link InternalGeographicCandidate} list looking
	 * for candidates that are flagged as "close candidates" and then uses
	 * handler-specific rules to demote those that should not be considered true
	 * "close" candidates
	 */
	@Override
	public List filterGeographicCloseMatches(IHandler handler) {

		Address[] inputAddresses = handler.getParsedAddressArray();
		List geographicCandidates = handler.getMatchResults();

		// The handler must also implement ICoreGeographicCentroidFilter, otherwise the cast throws
		// ClassCastException.
		ICloseMatchFilterRule[] closeMatchRules = ((ICoreGeographicCentroidFilter) handler)
				.getGeographicCentroidFilterRules();
		// Without rules the list is returned untouched, in its original order.
		if (closeMatchRules == null) {
			return geographicCandidates;
		}

		boolean resort = false;
		boolean bGetNextBestCandidate = false, bGetNextOtherCandidate = true;

		InternalGeographicCandidate otherCandidate = null;
		
		// now apply the specialized rules to each match result and demote the
		// close match status accordingly
		// iterate over all combinations (bestcandidate vs othercandidate)

		Iterator bestCandidateIterator = geographicCandidates.iterator();

		// Each close match in turn is compared with every close match after it in the list, so
		// each pair is tested once with the earlier one as best.
		while (bestCandidateIterator.hasNext()) {

			bGetNextBestCandidate = false;
			bGetNextOtherCandidate = true;

			InternalGeographicCandidate bestCandidate = (InternalGeographicCandidate) bestCandidateIterator
					.next();
			if (!bestCandidate.isCloseMatch()) {
				continue;
			}

			// advance list to set current best candidate then walk through
			// all the ones after it
			Iterator otherCandidateIterator = geographicCandidates.iterator();

			// This loop only advances the second iterator up to and including bestCandidate.
			while (otherCandidateIterator.hasNext()
					&& bGetNextOtherCandidate) {
				otherCandidate = (InternalGeographicCandidate) otherCandidateIterator
						.next();
				if (otherCandidate == bestCandidate) {
					bGetNextOtherCandidate = false;
				}
			}

			while (otherCandidateIterator.hasNext()
					&& !bGetNextBestCandidate) {
				otherCandidate = (InternalGeographicCandidate) otherCandidateIterator
						.next();
				
				// no sense testing against ones not flagged
				if (!otherCandidate.isCloseMatch()) {
					continue;
				}

				boolean bGetNextCandidate = false;

				for (int i = 0; i < closeMatchRules.length
						&& !bGetNextCandidate; i++) {
					// because best candidate is "best" either means "other"
					// should be set to False (which should happen most of the
					// time) or best's status changed and scanning of "other"
					// candidates should immediately stop

					if (closeMatchRules[i].demoteOther(inputAddresses,
							bestCandidate, otherCandidate)) {
						// if rule said otherCandidate should be removed from
						// list then set flag (we'll re-sort at the end
						// of this method),
						// set this candidate's flag to False and continue
						// walking loop for the current best candidate

						resort = true;
						otherCandidate.setCloseMatchStatus(false);
						bGetNextCandidate = true;
					} else if (closeMatchRules[i].demoteOther(
							inputAddresses, otherCandidate, bestCandidate)) {
						
						// if rule said bestCandidate should be removed from
						// list then set flags and break (we'll re-sort at the
						// end of this method), we'll also set flag for the
						// bestCandidate to let us know to move on to the
						// next best candidate
						resort = true;
						bestCandidate.setCloseMatchStatus(false);
						bGetNextCandidate = true;
						bGetNextBestCandidate = true;
					}
				}
			}
		}
		
		if (resort) {
			// Reversing before and after the ascending sort puts the list in descending order and,
			// because the sort is stable, keeps equal items in their existing order.
			Collections.reverse(geographicCandidates);
			Collections.sort(geographicCandidates);
			Collections.reverse(geographicCandidates);
		}

		return geographicCandidates;
	}

}
