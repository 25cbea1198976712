/*
 * Scores postal-code candidates against an input address and keeps only close matches, highest
 * score first. matchPostal scores each candidate through scoreCandidate, which divides a weighted
 * postcode score by the ceiling from computeMaximumPostalScore. It then applies decideCloseMatch
 * and an optional dictionary bonus. Candidates left without close-match status are removed, and
 * the list is sorted descending and returned.
 */
package com.zalberio.mapmarker.FIN.postal;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class FIN_PostalMatcher implements IPostalMatcher
{
	/**
	 * Close-match status is cleared when the first postcode score is under 0.9 (0.85 fails, 0.9
	 * passes), or when an exact second postcode is required and its score is not exactly 1.0;
	 * nothing here sets it back on.
	 */
	public void decideCloseMatch(IMatchPreferences preferences, InternalPostalCandidate candidate) {

		if(candidate.getPostCode1Score() < 0.9) {
			candidate.setCloseMatchOff();
		}		
		if(candidate.getPostCode2Score() != 1.0 && preferences.getExactMatchPostalCode2()) {
			candidate.setCloseMatchOff();
		}		
	}	
	public List matchPostal(IConstraints constraints, Address address, IRetrievedCandidates candidateInfo) throws MatcherException
	{
		List candidates = candidateInfo.getCandidates();		
		
		// An empty list skips the loop and returns null; otherwise the body runs once, because the
		// inner while drains this same iterator before the return.
		for (ListIterator iterator = candidates.listIterator(); iterator.hasNext(); ) {
			InternalMatcherConstants matchConstants = 
				constraints.getHandler()
				.getMatcherConstants()
				.getPostalMatcherConstants();
			
			IMatchPreferences preferences =
				constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, address);
			
			// Computed once per call because it depends only on which postcode fields the address
			// holds, not on any candidate.
			final double maxScoreAchievable = 
				computeMaximumPostalScore(address, matchConstants);
			
			while (iterator.hasNext()) {
				final InternalPostalCandidate candidate = (InternalPostalCandidate) iterator.next();
				scoreCandidate(candidate, address, matchConstants, maxScoreAchievable);
				decideCloseMatch(preferences, candidate);
				// PREFER_UD rewards user-dictionary candidates and PREFER_AD rewards all others;
				// any other preference gives no bonus.
				if ((constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && candidate.fromUserDictionary())) {
					candidate.setDictionaryBonus();
				}
				else if ((constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && !candidate.fromUserDictionary())) {
					candidate.setDictionaryBonus();				
				}
			}
			if (candidates != null) {
				for (Iterator i = candidates.iterator(); i.hasNext();) {
					InternalPostalCandidate candidate = (InternalPostalCandidate) i.next();

					if (!candidate.isCloseMatch()) {
						i.remove();
					}

				}
			}
			
			orderCandidates(candidates);
			
			return candidates;
		}

		return null;
	}	
	/**
	 * Adds the matched weight for each postcode field the address has and the blank weight for
	 * each it lacks; with matched weights 0.6 and 0.4 and both fields present, the ceiling is 1.0.
	 */
	private double computeMaximumPostalScore(Address address, InternalMatcherConstants constants) {
		
		double maximumScore			= 0.0f;
		FieldScores matchedConstants 	= constants.getMatched();
		FieldScores blankConstants	= constants.getBlank();
		
		if (fieldExists(address.getPostCode1())) {
			maximumScore += matchedConstants.getPostalCode1();
		} 
		else {
			maximumScore += blankConstants.getPostalCode1();
		}
		
		if (fieldExists(address.getPostCode2())) {
			maximumScore += matchedConstants.getPostalCode2();
		} else {
			maximumScore += blankConstants.getPostalCode2();
		}
		
		
		return maximumScore;
	}
	/**
	 * A string of spaces counts as present; only null or empty is absent.
	 */
	private static boolean fieldExists(String field) {
		if ((field == null) || (field.length() == 0)) {
			return false;
		}
		return true;
	}
	
	/**
	 * candidate.scoreCandidate runs first to fill the per-field scores read below. Weights follow
	 * the same matched-or-blank choice as the ceiling, so weights 0.6 and 0.4 with scores 1.0 and
	 * 0.5 give (0.6 + 0.2) / 1.0 = 0.8. A zero ceiling gives NaN or infinity rather than an
	 * exception.
	 */
	public void scoreCandidate(InternalPostalCandidate candidate, 
							   Address address, 
							   InternalMatcherConstants constants, 
							   double maximumParseScore ) {
		
			candidate.scoreCandidate(address);
			
			FieldScores matchedConstants 	= constants.getMatched();
			FieldScores blankConstants 	= constants.getBlank();
			
			double score = 0.0;
			
			if (fieldExists(address.getPostCode1())) {
				score += (matchedConstants.getPostalCode1() * candidate.getPostCode1Score());
			} else {
				score += (blankConstants.getPostalCode1() * candidate.getPostCode1Score() );
			}
	
			if (fieldExists(address.getPostCode2())) {
				score += (matchedConstants.getPostalCode2() * candidate.getPostCode2Score());
			} else {
				score += (blankConstants.getPostalCode2() * candidate.getPostCode2Score());
			}

	
			candidate.setCombinedScore(score / maximumParseScore);

	}	
	
	/**
	 * Reversing the natural ascending order leaves the highest-ranked candidate first.
	 */
	private void orderCandidates(List candidates) {

		Collections.sort(candidates);
		Collections.reverse(candidates);
		
	}
}
