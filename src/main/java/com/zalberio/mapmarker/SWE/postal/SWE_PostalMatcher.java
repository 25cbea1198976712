package com.zalberio.mapmarker.SWE.postal;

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

/**
 * Swedish specific component of the MapMarker Java Edition matching
 * algorithm.
 * 
 */
public final class SWE_PostalMatcher implements IPostalMatcher {
			
	/**
	 * Evaluate a candidate to determine if it is a close match
	 * to the geocoded address.
	 * 
	 * @param preferences geocoding preference settings
	 * @param candidate the candidate to evaluate
	 */
	public void decideCloseMatch(IMatchPreferences preferences,
			InternalPostalCandidate candidate) {
		// A candidate below 0.90 on postcode 1 can never be a close match, whatever its postcode 2
		// score.
		if (candidate.getPostCode1Score() < 0.90) {
			// a candidate cannot match closely unless the postcode
			// strings match closely
			candidate.setCloseMatchOff();
		}
        // When an exact postcode 2 match is preferred, any score other than exactly 1.0 rules the
        // candidate out.
        if(candidate.getPostCode2Score()!=1.0 && true==preferences.getExactMatchPostalCode2()) {
            //an exact post code 2 match is required but the candidate
            //does not match exactly
        	candidate.setCloseMatchOff();
        }//if
	}
	
	/**
	 * Return a list of scored candidate records that are close matches,
	 * ordered by decreasing score.
	 * 
	 * @param   constraints			A convenient wrapper around preference values.
	 * @param parsedAddress         The parsed input address.
	 * @param candidateInfo			Retrieved candidates for this matching domain.
	 * @return A list of matching candidate records, or null if none were retrieved.
	 */
	public List matchPostal (IConstraints constraints, Address parsedAddress,
		IRetrievedCandidates candidateInfo)
			throws MatcherException {
		ListIterator iterator;
		InternalPostalCandidate candidate;
		List candidates;
		InternalMatcherConstants matchConstants;
		IMatchPreferences preferences;
		// The following variables might be cached at the class
		// level, where they will support more efficient running
		// of this method.
		double maximumAddressScore;

		candidates = candidateInfo.getCandidates();
		iterator = candidates.listIterator();
		// An empty candidate list returns null rather than an empty list, so callers must tell the
		// two apart.
		if(iterator.hasNext()) {
			matchConstants = constraints.getHandler().getMatcherConstants().getPostalMatcherConstants();
			preferences = constraints.getHandler().
				getMatchConstraintsConverter().
				repackageGeocodingConstraints (constraints,
					parsedAddress);
	
			// We keep one maximum address score so that we 
			// don't have to recompute it for each address
			// candidate retrieved.
			maximumAddressScore =
				computeMaximumPostalScore (parsedAddress, 
						matchConstants);
	
			// Use a ListIterator to efficiently traverse the 
			// list of address candidate records.
			while (iterator.hasNext()) {
				candidate = (InternalPostalCandidate) iterator.next();
	
				// Set the score of each candidate.
				scoreCandidate(candidate, parsedAddress, 
					matchConstants, maximumAddressScore);

				// Decide which candidates are close matches.
				decideCloseMatch (preferences, candidate);

				// The dictionary bonus is applied even to candidates that are removed just below.
				if ( (constraints.getDictionaryUsage()==DictionaryUsagePreference.PREFER_UD) &&
						(candidate.fromUserDictionary()==true)	) {
					candidate.setDictionaryBonus();
				}
				else if ( (constraints.getDictionaryUsage()==DictionaryUsagePreference.PREFER_AD) &&
						(candidate.fromUserDictionary()==false) ) {
					candidate.setDictionaryBonus();
				}
			}
	        
	        //remove the candidates that are not close matches
	        if(candidates != null){
		        // Removes in place through the iterator, so the caller's list from candidateInfo
		        // is changed.
		        Iterator candIter = candidates.iterator();
		        while(candIter.hasNext()){
		        	candidate = (InternalPostalCandidate) candIter.next();
		        	if(!candidate.isCloseMatch()){
		        	    candIter.remove();
		        	}
		        }
	        }
	        
			// Order the remaining candidates by decreasing score.
			orderCandidates (candidates);
	
			return (candidates);
		} 
		else {
			// no candidates retrieved
			return null;
		}
	}

	/**
	 * Compute the highest possible score that an address candidate record
	 * might have taking into account fields that are blank in the address
	 * being parsedAddress.
	 */
	private double computeMaximumPostalScore (Address parsedAddress,
			InternalMatcherConstants constants)
	{
		// Sums the weight each field can contribute: the matched weight when the input has that
		// postcode, otherwise the blank weight.
		double m_maximumAddressScore = 0D;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();                

		// Any field in the parsed address that has a value
		// gets this much.
		if (fieldExists (parsedAddress.getPostCode1())) {
			m_maximumAddressScore += matchedConstants.getPostalCode1();
		} 
		else { 
			// Blank constants.
			m_maximumAddressScore += blankConstants.getPostalCode1();
		}

		// Any field in the parsed address that has a value
		// gets this much.
		if (fieldExists (parsedAddress.getPostCode2())) {
			m_maximumAddressScore += matchedConstants.getPostalCode2();
		} 
		else { 
			// Blank constants
			m_maximumAddressScore += blankConstants.getPostalCode2();
		}

		return (m_maximumAddressScore);
	}

	/**
	 * Tests the presence of an address field.
	 * 
	 * @param  field  Passed field is tested for its existence
	 * @return        true if the field is not null and not zero length
	 *                else false.
	 */
	private static boolean fieldExists(String field) {
		if (field == null) {
			return (false);
		} 
		else if (field.length() == 0) {
			return (false);
		}
		
		return (true);
	}

	/**
	 * All scoring steps are isolated in this method so that a single
	 * score may be computed with peripheral support from this class.
	 */
	public void scoreCandidate (InternalPostalCandidate candidate,
			Address parsedAddress,
			InternalMatcherConstants constants,
			double maximumScore)
	{
		candidate.scoreCandidate(parsedAddress);
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();
		
		double score;

		// Each postcode score is multiplied by the same weight used in the maximum, so a candidate
		// with both scores at 1.0 gets 1.0. E.g. weights 60 and 40, scores 1.0 and 0.5:
		// (60+20)/100 = 0.8.
		score = 0D;
		
		// Weight each postcode score by the matched or blank constant.
		
		score += (fieldExists(parsedAddress.getPostCode1())) ?
			matchedConstants.getPostalCode1() * candidate.getPostCode1Score() : 
			blankConstants.getPostalCode1() * candidate.getPostCode1Score();
		
		score += (fieldExists(parsedAddress.getPostCode2())) ?
			matchedConstants.getPostalCode2() * candidate.getPostCode2Score() : 
			blankConstants.getPostalCode2() * candidate.getPostCode2Score();

		// Score out of a possible 100%.
		candidate.setCombinedScore(score / maximumScore);
	}
	
	/**
	 * Members of the passed list are sorted in order of decreasing
	 * score.
	 */
	private void orderCandidates(List candidateList) {
		// Sort ascending, then reverse for decreasing order.
		Collections.sort(candidateList);
		// Relies on the candidates' natural ordering being ascending by score; equal scores come
		// out in reverse of their sorted order.
		Collections.reverse(candidateList);
	}
}
