package com.zalberio.mapmarker.XWG.geographic;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//-----------------------------------------------------------------------------
//  PUBLIC CLASS XWG_GeographicCentroidFilter
//-----------------------------------------------------------------------------
public class XWG_GeographicCentroidFilter implements IGeographicCentroidFilter
	 {

	//-----------------------------------------------------------------------------
	//  PUBLIC FUNCTION filterGeographicCloseMatches
	//
	//  Filter candidate addresses by comparing each pair of candidates and 
	//  applying the close match filter rules supplied by the handler.
	//
	//-----------------------------------------------------------------------------
	@Override
	public List
	filterGeographicCloseMatches( IHandler handler )
		 {
		
		// Get the input address (used by some rules)
		Address[] inputAddresses = handler.getParsedAddressArray();

		// Get the candidate addresses	
		List candidateList = handler.getMatchResults();

		// Get the list of rules to be applied to the candidates
		ICloseMatchFilterRule[] closeMatchRules = ( ( ICoreGeographicCentroidFilter )handler ).getGeographicCentroidFilterRules();

		// With no rules configured the list is returned untouched and unsorted.
		if ( closeMatchRules == null ) {
			return candidateList;
		}

		// Initialize parameters
		InternalGeographicCandidate bestCandidate = null;
		InternalGeographicCandidate otherCandidate = null;
		boolean resortCandidates = false;
		boolean endOtherLoop;
		boolean endBestLoop;
		boolean endOfList;
		int i;


		// Compare each pair of candidates to determine whether one of them
		// should be disqualified

	
		// debug level 4, detail level 2
		boolean debugMe = ( DebugLevel.getDebugLevel( 4 ) >= 2 );
		
		
		// The list is only iterated, never structurally modified, until the final resort, so
		// nested iterators stay valid.
		Iterator bestIter = candidateList.iterator();
		
		// Loop through all candidates while the iterator has elements remaining (the initial list)
		while ( bestIter.hasNext() ) {

			endBestLoop = false;

			bestCandidate = ( InternalGeographicCandidate )bestIter.next();

			if ( !bestCandidate.isCloseMatch() ) {
				continue;
			}

			// Acts as a "still searching" flag: it goes false once the inner iterator has passed
			// bestCandidate.
			endOtherLoop = true;

			// A fresh iterator is advanced past bestCandidate so each pair is visited once, with
			// bestCandidate always the earlier one.
			Iterator otherIter = candidateList.iterator();
			
			// move the iterator one step past the bestCandidate
			// since we will never check the same candidate against itself
			while ( (otherIter.hasNext()) && endOtherLoop) {

				otherCandidate = ( InternalGeographicCandidate )otherIter.next();

				// cond to check that the best candidate has the list iterator in the correct position
				// in such a way that we never compare the best to itself
				if (otherCandidate == bestCandidate) {
					endOtherLoop = false;
				}
			}

			// compare the best candidate with each remaining candidate
			while ((otherIter.hasNext()) && !endBestLoop) {

				otherCandidate = ( InternalGeographicCandidate )otherIter.next();

				if ( !otherCandidate.isCloseMatch() ) {
					continue;
				}

				endOfList = false;

				// Each rule is tried in both directions; the first rule that fires settles the
				// pair.
				for ( i = 0; i < closeMatchRules.length; i++ ) {

					if (endOfList) {
						break;
					}

					// Compare the best candidate with the other candidate
					// to determine whether the other candidate should be disqualified
					if ( closeMatchRules[i].demoteOther( inputAddresses, bestCandidate, otherCandidate ) ) {
						if (debugMe) {
							MMJLog.getLog().debug("XWG_GeographicCentroidFilter::filterGeographicCloseMatches candidate demoted by rule: " + closeMatchRules[i].getClass().getSimpleName());

							MMJLog.getLog().debug("demoted candidate: " + otherCandidate);
							MMJLog.getLog().debug("best candidate: " + bestCandidate);
						}

						resortCandidates = true;

						otherCandidate.setCloseMatchStatus( false );

						endOfList = true;   // Stop looking for rules to apply for this pair of candidates
					} else if ( closeMatchRules[i].demoteOther( inputAddresses, otherCandidate, bestCandidate ) ) {
						if (debugMe) {
							MMJLog.getLog().debug("XWG_GeographicCentroidFilter::filterGeographicCloseMatches candidate demoted by rule: " + closeMatchRules[i].getClass().getSimpleName());

							MMJLog.getLog().debug("demoted candidate: " + bestCandidate);
							MMJLog.getLog().debug("best candidate: " + otherCandidate);
						}

						resortCandidates = true;

						bestCandidate.setCloseMatchStatus( false );

						endOfList = true;   // Stop looking for rules to apply for this pair of candidates
						// A demoted bestCandidate must not demote anything further, so its inner
						// loop stops.
						endBestLoop = true;
					}
				}
			}
		}

		// Resort the candidates, if needed
		if ( resortCandidates ) {
			// Reversing before and after sorting turns the ascending sort into descending order,
			// while equal candidates keep their previous relative order because the sort is
			// stable.
			Collections.reverse( candidateList );
			Collections.sort( candidateList );
			Collections.reverse( candidateList );
		}

		return candidateList;
	}
}
