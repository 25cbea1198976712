package com.zalberio.mapmarker.core.postal;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * This class represents a postal matcher. It scores retrieved postal centroid
 * candidates against a parsed address and orders them.
 */
public final class CorePostalMatcher implements IPostalMatcher {

    /**
     * This method matches the parsed address to the postal candidates contained in the retrieved 
     * list of candidates. The matching is done based on existing matcher preferences. The 
     * matched candidates are scored and ordered.
     * 
     * @param constraints the geocoding constraints, holding the handler.
     * @param parsedAddress the address to be matched
     * @param retrieved retrieved list of address candidates
     * @return List of matched address candidates, or null if there are none
     * @throws MatcherException if an exception occurs during matching
     */
    public List matchPostal(IConstraints constraints, Address parsedAddress, IRetrievedCandidates retrieved)
            throws MatcherException {
        List candidates = retrieved.getCandidates();
        ListIterator iter = candidates.listIterator();
        if (iter.hasNext()) {
            InternalMatcherConstants matcherConstants = constraints.getHandler().getMatcherConstants().getPostalMatcherConstants();
            IMatchPreferences matchPreferences = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, parsedAddress);
            // Computed once per address; every candidate's score is divided by it.
            double maxScore = computeMaximumPostalScore(parsedAddress, matcherConstants);
            while (iter.hasNext()) {
                InternalPostalCandidate candidate = (InternalPostalCandidate) iter.next();
                scoreCandidate(
                    candidate,
                    parsedAddress,
                    matcherConstants,
                    maxScore);
                decideCloseMatch(
                    matchPreferences,
                    candidate);

                // Applied after scoring and the close match decision. With no preference set, no
                // candidate gets the bonus.
                if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD) {
                    if (candidate.fromUserDictionary()) {
                        candidate.setDictionaryBonus();
                    }
                } else if (constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD) {
                    if (!candidate.fromUserDictionary()) {
                        candidate.setDictionaryBonus();
                    }
                }
            }
            // Sorts descending by the candidates' natural order. The sort runs in place on the
            // retrieved list, which is then returned.
            orderCandidates(candidates);
            return candidates;
        }
        // Null, not an empty list, when nothing was retrieved.
        return null;
    }

    /**
     * This method decides if the candidate should be considered as a close match based on 
     * matcher preferences. 
     * @param matchPreferences matcher preferences
     * @param candidate the address candidate in question
     */
    private void decideCloseMatch(
        IMatchPreferences matchPreferences,
        InternalPostalCandidate candidate) {
        // A field that must match exactly disqualifies the candidate as a close match unless its
        // score is exactly 1.0.
        if (candidate.getPostCode1Score() != 1.0
            && matchPreferences.getExactMatchPostalCode1()) {
            candidate.setCloseMatchOff();
        }
        if (candidate.getPostCode2Score() != 1.0
            && matchPreferences.getExactMatchPostalCode2()) {
            candidate.setCloseMatchOff();
        }
    }

    /**
     * This method orders the scored candidates in descending order.
     * @param candidates a list of scored candidates.
     */
    private void orderCandidates(List candidates) {
        // Sort then reverse gives descending order, but ties come out in reversed original order.
        Collections.sort(candidates);
        Collections.reverse(candidates);
    }

    /**
     * This method computes the maximum possible score of the given parsed address.
     * @param parsedAddress parsed address.
     * @param matcherConstants IF scores.
     * @return the maximum calculated score of the parsed address.
     */
    private double computeMaximumPostalScore(
        Address parsedAddress,
        InternalMatcherConstants matcherConstants) {

        // Sum of the matched weight for each postcode the address has, or the blank weight when it
        // lacks one. Example: matched 50 and 30 with both present gives 80.
        double m_maximumAddressScore = 0.0;
        FieldScores matched = matcherConstants.getMatched();
        FieldScores blank = matcherConstants.getBlank();

        if (fieldExists(parsedAddress.getPostCode1())) {
            m_maximumAddressScore += matched.getPostalCode1();
        } else {
            m_maximumAddressScore += blank.getPostalCode1();
        }

        if (fieldExists(parsedAddress.getPostCode2())) {
            m_maximumAddressScore += matched.getPostalCode2();
        } else {
            m_maximumAddressScore += blank.getPostalCode2();
        }
        return m_maximumAddressScore;
    }

    /**
     * Returns whether the fiel exists or not
     * @param field field to check
     * @return true if the field exists
     */
    private static boolean fieldExists(String field) {
        // Null and empty strings both count as absent.
        if (field == null || field.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This method contains the logic to score the given Postal candidate.  The score is computed based
     * on the IF scores and divided by the maximum score.
     * @param candidate candidate to be scored.
     * @param parsedAddress the parsed address.
     * @param matcherConstants IF scores.
     * @param maximumScore maximum parsed address score.
     */    
    public void scoreCandidate(
        InternalPostalCandidate candidate,
        Address parsedAddress,
        InternalMatcherConstants matcherConstants,
        double maximumScore) {

        // Sets the per-field postcode scores read below.
        candidate.scoreCandidate(parsedAddress);

        FieldScores matched = matcherConstants.getMatched();
        FieldScores blank = matcherConstants.getBlank();

        double score = 0.0;

        if (fieldExists(parsedAddress.getPostCode1())) {
            score += matched.getPostalCode1() * candidate.getPostCode1Score();
        } else {
            score += blank.getPostalCode1() * candidate.getPostCode1Score();
        }

        if (fieldExists(parsedAddress.getPostCode2())) {
            score += matched.getPostalCode2() * candidate.getPostCode2Score();
        } else {
            score += blank.getPostalCode2() * candidate.getPostCode2Score();
        }
        
        // Normalised by the maximum score. Example: 50*1.0 + 30*0.5 = 65, divided by 80 gives
        // 0.8125. A zero maximum gives NaN or infinity.
        candidate.setCombinedScore(score / maximumScore);
    }
}
