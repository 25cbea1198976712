/*
 * Scores and ranks geographic candidates for a parsed address. matchGeographic first computes one
 * maximum possible score from which address fields are present. For each candidate it has the
 * candidate score its own fields, weights those scores into a normalized combined score, decides
 * close-match status and applies any dictionary bonus. The list is then sorted in place into
 * descending order and returned. Both the maximum and the per-candidate sums choose between the
 * matched and the blank weights in the same way, so the two stay consistent.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;
import java.util.ListIterator;

public final class CoreGeographicMatcher implements IGeographicMatcher {

    /**
       Matches an address.

       @param constraints the global MapMarker constraints
       @param parsedAddress The address object after parsing has been completed
       containing standardized address files.
       @param candidateInfo The retrieved candidates

       @return the candidate list
       @throws MatcherException matcher error
    */
    public List matchGeographic(IConstraints constraints,
                                Address parsedAddress,
                                IRetrievedCandidates candidateInfo)
                         throws MatcherException {
    	if (candidateInfo != null) {
            List candidateList = candidateInfo.getCandidates();

            // A null or empty list skips scoring and is returned as is.
            if ((candidateList != null) && !candidateList.isEmpty()) {
                // Scoring loop.
                // First compute the maximum possible address score.
                InternalMatcherConstants matcherConstants;
                // The constants and the maximum score depend only on the parsed address, so they
                // are computed once for all candidates.
                matcherConstants = constraints.getHandler().getMatcherConstants()
                                              .getGeographicMatcherConstants();

                double maxScore = computeMaximumGeographicScore(parsedAddress,
                                                                matcherConstants);
                InternalGeographicCandidate candidate;
                IMatchPreferences preferences;
                // The exact-match preferences are built once per call and read by decideCloseMatch
                // for every candidate.
                preferences = constraints.getHandler().getMatchConstraintsConverter()
                                         .repackageGeocodingConstraints(constraints,
                                                                        parsedAddress);

                ListIterator candidateIterator = candidateList.listIterator();

                while (candidateIterator.hasNext()) {
                    candidate = (InternalGeographicCandidate) candidateIterator.next();
                    // Scoring must run before decideCloseMatch, which reads the combined and
                    // per-field scores set here.
                    scoreCandidate(candidate, parsedAddress, matcherConstants, maxScore);
                    decideCloseMatch(preferences, candidate, matcherConstants);

                    // PREFER_UD gives the bonus only to user dictionary candidates and PREFER_AD
                    // only to the others; any other preference gives none.
                    if ((constraints.getDictionaryUsage() ==
                            DictionaryUsagePreference.PREFER_UD) &&
                            candidate.fromUserDictionary()) {
                        candidate.setDictionaryBonus();
                	} 
                    else if ((constraints.getDictionaryUsage() ==
                                 DictionaryUsagePreference.PREFER_AD) &&
                                 !candidate.fromUserDictionary()) {
                        candidate.setDictionaryBonus();
                    }
                }

                // Runs after every candidate is scored and any bonus is applied, so the ordering
                // sees final values.
                orderCandidates(candidateList);
            }
            // Returns the same list object, sorted in place when it had elements; it may be null.
            return candidateList;

        } else {
            // No retrieved candidates at all yields null, not an empty list.
            return null;
        }
    }


    /**
     * Sorts ascending by the candidates' natural ordering, then reverses the list to get
     * descending order; the elements must be Comparable or the sort throws ClassCastException.
     */
    private void orderCandidates(List candidateList) {
        java.util.Collections.sort(candidateList);
        java.util.Collections.reverse(candidateList);
    }

    private void decideCloseMatch(IMatchPreferences preferences,
                                  InternalGeographicCandidate candidate,
                                  InternalMatcherConstants constants) {
        // A NaN score, such as 0.0 / 0.0 when both the maximum and the weighted sum are zero,
        // counts as below the cutoff.
        if (Double.isNaN(candidate.getCombinedScore()) ||
                (candidate.getCombinedScore() < constants.getCloseMatchCutOff())) {
            candidate.setCloseMatchStatus(false);

            return;
        }

        // Each requested exact match needs a field score of exactly 1.0, and a failing check marks
        // the candidate as not close. Passing every check leaves the status as the candidate
        // already had it.
        if (preferences.getExactMatchAreaName1() && (candidate.getAreaName1Score() != 1.0)) {
            candidate.setCloseMatchStatus(false);
            
            return;
        }

        if (preferences.getExactMatchAreaName2() && (candidate.getAreaName2Score() != 1.0)) {
        	candidate.setCloseMatchStatus(false);

			return;
        }

        if (preferences.getExactMatchAreaName3() && (candidate.getAreaName3Score() != 1.0)) {
            candidate.setCloseMatchStatus(false);

        	return;
        }

        if (preferences.getExactMatchAreaName4() && (candidate.getAreaName4Score() != 1.0)) {
			candidate.setCloseMatchStatus(false);
        }

        if (preferences.getExactMatchCountry() && (candidate.getCountryScore() != 1.0)) {
			candidate.setCloseMatchStatus(false);
		}
    }
    

    /**
     * candidate.scoreCandidate fills the per-field scores that scoreGeographicCandidate then
     * weights, so these two calls must stay in this order.
     */
    private void scoreCandidate(InternalGeographicCandidate candidate,
                                Address parsedAddress,
                                InternalMatcherConstants constants,
                                double m_maximumAddressScore) {
        candidate.scoreCandidate(parsedAddress, constants.getCharsToIgnore());
        scoreGeographicCandidate(candidate, parsedAddress, constants,
                                 m_maximumAddressScore);
    }


    /**
     * Each field adds its matched weight when the parsed address has that field, or its blank
     * weight otherwise, times the candidate's field score. Example: area name 1 and country have
     * matched weights 40 and 10, every other weight is zero, and the field scores are 1.0 and 0.5.
     * The sum is then 40 + 5 = 45, and with a maximum of 50 the combined score is 0.9.
     */
    private void scoreGeographicCandidate(InternalGeographicCandidate candidate, 
    									  Address parsedAddress,
                                          InternalMatcherConstants constants,
                                          double m_maximumAddressScore) {
        double score = 0.0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        if (fieldExists(parsedAddress.getAreaName1())) {
        	score += (matchedConstants.getAreaName1() * candidate.getAreaName1Score());
        } 
        else {
        	score += (blankConstants.getAreaName1() * candidate.getAreaName1Score());
        }

        if (fieldExists(parsedAddress.getAreaName2())) {
        	score += (matchedConstants.getAreaName2() * candidate.getAreaName2Score());
        } 
        else {
        	score += (blankConstants.getAreaName2() * candidate.getAreaName2Score());
        }

        if (fieldExists(parsedAddress.getAreaName3())) {
        	score += (matchedConstants.getAreaName3() * candidate.getAreaName3Score());
        } 
        else {
        	score += (blankConstants.getAreaName3() * candidate.getAreaName3Score());
        }

        if (fieldExists(parsedAddress.getAreaName4())) {
        	score += (matchedConstants.getAreaName4() * candidate.getAreaName4Score());
        } 
        else {
        	score += (blankConstants.getAreaName4() * candidate.getAreaName4Score());
        }

        if (fieldExists(parsedAddress.getCountry())) {
        	score += (matchedConstants.getCountry() * candidate.getCountryScore());
        } 
        else {
        	score += (blankConstants.getCountry() * candidate.getCountryScore());
        }

        // Dividing by the maximum makes a candidate that scores 1.0 on every field combine to
        // exactly 1.0.
        candidate.setCombinedScore(score / m_maximumAddressScore);
    }

    /**
     * Adds the same weight per field that scoreGeographicCandidate picks, which is the sum a
     * candidate with every field score at 1.0 would reach.
     */
    private double computeMaximumGeographicScore(Address parsedAddress,
            									 InternalMatcherConstants constants) {
    	double m_maximumAddressScore = 0.0;
        FieldScores matchedConstants = constants.getMatched();
        FieldScores blankConstants = constants.getBlank();

        if (fieldExists(parsedAddress.getAreaName1())) {
        	m_maximumAddressScore += matchedConstants.getAreaName1();
        } 
        else {
            m_maximumAddressScore += blankConstants.getAreaName1();
        }

        if (fieldExists(parsedAddress.getAreaName2())) {
        	m_maximumAddressScore += matchedConstants.getAreaName2();
        } 
        else {
            m_maximumAddressScore += blankConstants.getAreaName2();
        }

        if (fieldExists(parsedAddress.getAreaName3())) {
        	m_maximumAddressScore += matchedConstants.getAreaName3();
        } 
        else {
            m_maximumAddressScore += blankConstants.getAreaName3();
        }

        if (fieldExists(parsedAddress.getAreaName4())) {
            m_maximumAddressScore += matchedConstants.getAreaName4();
        } 
        else {
            m_maximumAddressScore += blankConstants.getAreaName4();
        }

        if (fieldExists(parsedAddress.getCountry())) {
        	m_maximumAddressScore += matchedConstants.getCountry();
        } 
        else {
            m_maximumAddressScore += blankConstants.getCountry();
        }

        return m_maximumAddressScore;
    }

    /**
     * Null and empty strings both count as absent, so either one selects the blank weight.
     */
    private static boolean fieldExists(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        } else {
            return true;
        }
    }
}
