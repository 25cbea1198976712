/*
 * Scores retrieved geographic candidates against an input address, marks which ones fail the
 * close-match rules, gives dictionary-preference bonuses and returns the list sorted from highest
 * to lowest. matchGeographic computes the highest weighted score the input can reach, from which
 * of its fields are filled, and then handles each candidate in turn. For each one the candidate
 * computes its own per-field scores, those scores are combined into a weighted sum divided by that
 * maximum, and decideCloseMatch then tests the result. Scoring must run before decideCloseMatch,
 * because the close-match test reads the combined score that scoring sets. When a candidate
 * reports that its area name 3 was matched to area name 4, scoring treats the input's area name 3
 * as its area name 4, and decideCloseMatch skips the area name 3 exact-match rule.
 */
package com.zalberio.mapmarker.CHE.geographic;

import com.zalberio.mapmarker.CHE.CHE_InternalGeographicCandidate;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * The geographic matcher for Switzerland.
 */

public final class CHEGeographicMatcher implements IGeographicMatcher
{
	/**
	 * Matches a geographic address passed in, then returns a List of matched candidates.
	 * 
	 * @param cheConstraints the matching constraints
	 * @param inputAddress the address to be matched
	 * @param candidatesInformation the retrieved candidates
	 * @return a List of matched candidates
	 * @throws MatcherException
	 */
	public List matchGeographic( IConstraints cheConstraints, Address inputAddress,  IRetrievedCandidates candidatesInformation ) 
	throws MatcherException 
	{
		// A null candidatesInformation returns null, while a null or empty candidate list is
		// returned unchanged without any scoring.
		if ( candidatesInformation != null ) {
			List candidates = candidatesInformation.getCandidates();
			if ( candidates != null && !candidates.isEmpty() ) {
				InternalMatcherConstants geoMatcherConstants = cheConstraints.getHandler().getMatcherConstants().getGeographicMatcherConstants();
				// The maximum is computed once per input and shared by all candidates. Only
				// candidates with the area-name-3-to-4 shift recompute it.
				double maxScore = computeMaximumGeographicScore( inputAddress, geoMatcherConstants );
				
				//repackage the match constraints
				IMatchPreferences matchPreferences = cheConstraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints( cheConstraints, inputAddress );
				
				ListIterator candidateListIterator = candidates.listIterator();
				while ( candidateListIterator.hasNext() ) {
					InternalGeographicCandidate candidate = (InternalGeographicCandidate)candidateListIterator.next();
					//Score the candidate against the inputAddress
					scoreCandidate( candidate, inputAddress, geoMatcherConstants, maxScore );
                  
					// This reads the combined score that was just set, so it must stay after
					// scoreCandidate.
					decideCloseMatch( matchPreferences, candidate, geoMatcherConstants );
                  
					//if we should prefer one dictionary over the other
					if ( cheConstraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD && candidate.fromUserDictionary()) {
						candidate.setDictionaryBonus();
					} else {
						// The bonus is given to user-dictionary candidates under PREFER_UD, or to
						// non-user-dictionary candidates under PREFER_AD, and to no candidate
						// otherwise.
						if ( cheConstraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD && !candidate.fromUserDictionary() ) {
						candidate.setDictionaryBonus();
						}
					}
				}//end while loop

				// The list is sorted in place, so the caller's list object is reordered and
				// returned.
				orderCandidates(candidates);
			}
			
			return candidates;
		} else {
			return null;
		}
	}

	private void orderCandidates( List candidates ) {
		// Sorting uses the candidates' natural ordering in ascending order, and reversing it puts
		// the highest-ranked candidate first.
		Collections.sort( candidates );
		Collections.reverse( candidates );
	}
	
	/**
	 * This method only ever clears the close-match status. A candidate that passes every check
	 * keeps whatever status it already had.
	 */
	private void decideCloseMatch( IMatchPreferences matchPreferences, 
								   InternalGeographicCandidate candidate, 
								   InternalMatcherConstants geoMatcherConstants ) 
	{
		// The explicit NaN test is needed because any comparison with NaN is false, so the cutoff
		// test below would let a NaN score through.
		if ( Double.isNaN(candidate.getCombinedScore()) ) {
			candidate.setCloseMatchStatus(false);
			return;
		} else {
			if ( candidate.getCombinedScore() < geoMatcherConstants.getCloseMatchCutOff() ) {
				candidate.setCloseMatchStatus(false);
				return;
			} else {
				if ( matchPreferences.getExactMatchAreaName1() ) {
					// An exact match here means the field score is exactly 1.0, so a score such as
					// 0.99 fails.
					if ( candidate.getAreaName1Score() != 1.0 ) {
						candidate.setCloseMatchStatus(false);
						return;
					}
				}
				if ( matchPreferences.getExactMatchAreaName2() ) {
					if ( candidate.getAreaName2Score() != 1.0 ) {
						candidate.setCloseMatchStatus(false);
						return;
					}
				}
				//if matchedAN3ToAN4 is true, then don't require AN3 match
				if ( !( (CHE_InternalGeographicCandidate)candidate ).matchedAN3ToAN4() ) {
					if ( matchPreferences.getExactMatchAreaName3() ) {
						if ( candidate.getAreaName3Score() != 1.0 ) {
							candidate.setCloseMatchStatus(false);
							return;
						}
					}
				}
				if ( matchPreferences.getExactMatchAreaName4() ) {
					if ( candidate.getAreaName4Score() != 1.0 ) {
						candidate.setCloseMatchStatus(false);
						return;
					}
				}
				if ( matchPreferences.getExactMatchCountry() ) {
					if ( candidate.getCountryScore() != 1.0 ) {
						candidate.setCloseMatchStatus(false);
						return;
					}
				}
			}
		}
	}

	private void scoreCandidate( InternalGeographicCandidate candidate, 
								 Address inputAddress, 
								 InternalMatcherConstants geoMatcherConstants, 
								 double maxScore ) 
	{
		// The candidate fills in its per-field scores first, ignoring the configured characters,
		// and the weighted combination below reads those scores.
		candidate.scoreCandidate( inputAddress, geoMatcherConstants.getCharsToIgnore() );
		scoreGeographicCandidate( candidate, inputAddress, geoMatcherConstants, maxScore );
	}

	private void scoreGeographicCandidate( InternalGeographicCandidate candidate, 
										   Address sourceAddress, 
										   InternalMatcherConstants geoMatcherConstants, 
										   double maxScore ) 
	{
		//local ref to MAX score - so that we can change it without fear.
		double locMax = maxScore;
		// The area name shift below is made on this new AddressImpl and not on the caller's
		// address object.
		Address inputAddress = new AddressImpl( sourceAddress );
		//if we've matched the AN3 to AN4 then we need to score as if AN4 was AN3
		//and AN3 didn't exist (in the source address - as far as input goes)
		if ( candidate instanceof CHE_InternalGeographicCandidate ) {
			if ( ( (CHE_InternalGeographicCandidate)candidate ).matchedAN3ToAN4() ) {
				inputAddress.setAreaName4( inputAddress.getAreaName3() );
				inputAddress.setAreaName3( null );
				// The maximum must be recomputed because the set of filled fields changed. For
				// example, area name 3 now takes its blank weight, and area name 4 takes its
				// matched weight if area name 3 was filled.
				locMax = computeMaximumGeographicScore( inputAddress, geoMatcherConstants );
			}
		}
		
		double totalWeightedScore = 0.0;
		
		FieldScores matchedConstants = geoMatcherConstants.getMatched();
		FieldScores blankConstants = geoMatcherConstants.getBlank();
		
		// Each field's weight is the matched weight when the input field is filled and the blank
		// weight when it is not. This mirrors computeMaximumGeographicScore, so a candidate
		// scoring 1.0 on every field gives a combined score of 1.0.
		if ( fieldExists( inputAddress.getAreaName1() ) ) {
			totalWeightedScore += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
		} else {
			totalWeightedScore += blankConstants.getAreaName1() * candidate.getAreaName1Score();
		}
		if ( fieldExists( inputAddress.getAreaName2() ) ) {
			totalWeightedScore += matchedConstants.getAreaName2() * candidate.getAreaName2Score();
		} else {
			totalWeightedScore += blankConstants.getAreaName2() * candidate.getAreaName2Score();
		}
		if ( fieldExists( inputAddress.getAreaName3() ) ) {
			totalWeightedScore += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
		} else {
			totalWeightedScore += blankConstants.getAreaName3() * candidate.getAreaName3Score();
		}
		if ( fieldExists( inputAddress.getAreaName4() ) ) {
			totalWeightedScore += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
		} else {
			totalWeightedScore += blankConstants.getAreaName4() * candidate.getAreaName4Score();
		}
		if ( fieldExists( inputAddress.getCountry() ) ) {
			totalWeightedScore += matchedConstants.getCountry() * candidate.getCountryScore();
		} else {
			totalWeightedScore += blankConstants.getCountry() * candidate.getCountryScore();
		}
		
		// For example, take matched weights of 10 and blank weights of 2, and an input with area
		// names 1 and 2 and a country. The maximum is then 10+10+2+2+10 = 34, and field scores of
		// 1, 0.5, 0, 0 and 1 give 25/34 ≈ 0.735. A maximum of zero with a zero total gives NaN,
		// which decideCloseMatch treats as not close.
		candidate.setCombinedScore( totalWeightedScore / locMax );
	}

	/**
	 * The result is the sum over area names 1 to 4 and the country of either the matched or the
	 * blank weight, depending on whether each input field is filled.
	 */
	private double computeMaximumGeographicScore( Address inputAddress, InternalMatcherConstants geographicMatcherConstants ) {
		double m_maximumAddressScore = 0.0;

		FieldScores matchedGeographicConstants = geographicMatcherConstants.getMatched();
		FieldScores blankGeographicConstants = geographicMatcherConstants.getBlank();

		if ( fieldExists( inputAddress.getAreaName1() ) ) {
			m_maximumAddressScore += matchedGeographicConstants.getAreaName1();
		} else {
			m_maximumAddressScore += blankGeographicConstants.getAreaName1();
		}
		if ( fieldExists( inputAddress.getAreaName2() ) ) {
			m_maximumAddressScore += matchedGeographicConstants.getAreaName2();
		} else {
			m_maximumAddressScore += blankGeographicConstants.getAreaName2();
		}
		if ( fieldExists( inputAddress.getAreaName3() ) ) {
			m_maximumAddressScore += matchedGeographicConstants.getAreaName3();
		} else {
			m_maximumAddressScore += blankGeographicConstants.getAreaName3();
		}
		if ( fieldExists( inputAddress.getAreaName4() ) ) {
			m_maximumAddressScore += matchedGeographicConstants.getAreaName4();
		} else {
			m_maximumAddressScore += blankGeographicConstants.getAreaName4();
		}
		if ( fieldExists( inputAddress.getCountry() ) ) {
			m_maximumAddressScore += matchedGeographicConstants.getCountry();
		} else {
			m_maximumAddressScore += blankGeographicConstants.getCountry();
		}
		
		return m_maximumAddressScore;
	}

	/**
	 * Does a string field contain a value?
	 * @param fieldToCheck the field to check for emptiness
	 * @return true if the field is NOT null and has a length > 0
	 */
	private static boolean fieldExists( String fieldToCheck ) 
	{
		// A null or zero-length string counts as absent, but a string of only spaces counts as
		// present.
		if ( fieldToCheck != null ) {
			if ( fieldToCheck.length() != 0 ) {
				return true;
			}
		}
		return false;
	}
	
}
