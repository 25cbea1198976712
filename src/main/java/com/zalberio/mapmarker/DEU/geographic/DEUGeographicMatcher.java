package com.zalberio.mapmarker.DEU.geographic;

import com.zalberio.mapmarker.DEU.DEU_InternalGeographicCandidate;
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
 *
 * MapMarker DEU geographic matching implementation class. 
 */

public final class DEUGeographicMatcher  implements IGeographicMatcher {

    /**
     * Create a DEU Geographic Matcher
     */
    public DEUGeographicMatcher() {
    }

    /**
     * Score a list of retrieved geographic candidates against an input address.
     * @param constraints Geocoding constraints
     * @param parsedAddress the input address
     * @param candidateInfo candidates returns from a retrieval
     * @return a list of scored candidates, ordered by combined score
     * @throws MatcherException
     */
    public List matchGeographic (IConstraints constraints, Address parsedAddress,
		    IRetrievedCandidates candidateInfo)
    	throws MatcherException {
        // A null retrieval gives null, while an empty or null list is returned unscored.
        if ( candidateInfo != null ) {

        	List candidateList = candidateInfo.getCandidates();

            if ( (candidateList != null) && !candidateList.isEmpty() ) {

            	InternalMatcherConstants matcherConstants = 
                    constraints.getHandler().getMatcherConstants().
                        getGeographicMatcherConstants();

                // Computed once per input; a candidate that matched AN3 to AN4 recomputes its own
                // maximum.
                double maxScore = computeMaximumGeographicScore(parsedAddress, 
                                        matcherConstants);

                IMatchPreferences preferences = constraints.getHandler().
                	getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, parsedAddress);

                ListIterator candidateIterator = candidateList.listIterator();
                
                while ( candidateIterator.hasNext() ) {

                	InternalGeographicCandidate candidate = (
                        InternalGeographicCandidate) candidateIterator.next();

                	scoreCandidate(candidate, parsedAddress, matcherConstants, maxScore);

                	decideCloseMatch(preferences, candidate, matcherConstants);
                	
                	// The dictionary bonus goes to candidates from the preferred dictionary only,
                	// after close-match status is set.
                	if((constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_UD) && candidate.fromUserDictionary()){
                		candidate.setDictionaryBonus();
                	}else if((constraints.getDictionaryUsage() == DictionaryUsagePreference.PREFER_AD) && !candidate.fromUserDictionary()){
                		candidate.setDictionaryBonus();
                	}
                }

                // Must run after scoring, since ordering uses the combined scores just set.
                orderCandidates(candidateList);

            }
            return  candidateList;
        } else {
            return null;
        }
    }

    /**
     *  Sorts geographic candidates and reverses list order
     * @param candidateList list of candidates to order
     */
    private void orderCandidates(List candidateList) {

        // Ascending natural order then reversed gives highest score first.
        Collections.sort(candidateList);
        Collections.reverse(candidateList);
    }

    /**
     *
     * @param preferences Matching preferences
     * @param candidate a scored geographic candidate
     * @param constants MapMarker constants
     */
    public void  decideCloseMatch(IMatchPreferences preferences, 
            InternalGeographicCandidate candidate, InternalMatcherConstants constants) {

        // NaN arises when the maximum score is zero, for example when all weights are zero.
        if (Double.isNaN(candidate.getCombinedScore()) || 
                (candidate.getCombinedScore() < constants.getCloseMatchCutOff()) 
            ) {
            candidate.setCloseMatchStatus(false);
            return;
        }

        if (preferences.getExactMatchAreaName1() && 
                (candidate.getAreaName1Score() != 1.0)) {
            candidate.setCloseMatchStatus(false);
            return;
        }

        if (preferences.getExactMatchAreaName2() && 
                (candidate.getAreaName2Score() != 1.0)) {
            candidate.setCloseMatchStatus(false);
            return;
        }

        // Cast assumes every candidate here is a DEU candidate, or a ClassCastException follows.
        if(!((DEU_InternalGeographicCandidate)candidate).matchedAN3ToAN4()){ // no AN3 check when the input AN3 was matched against AN4

        	if (preferences.getExactMatchAreaName3() && 
        			(candidate.getAreaName3Score() != 1.0)) {
        		candidate.setCloseMatchStatus(false);
        		return;
        	}
        }

        // Unlike the earlier checks there is no return, so the country check below still runs.
        if (preferences.getExactMatchAreaName4() && 
                (candidate.getAreaName4Score() != 1.0)) {
            candidate.setCloseMatchStatus(false);
        }

        if (preferences.getExactMatchCountry() && 
                (candidate.getCountryScore() != 1.0)) {
            candidate.setCloseMatchStatus(false);
        }

    }

    /**
     * Scores the geographic fields of a candidate
     * @param candidate the candidate
     * @param parsedAddress the input address
     * @param constants the constants used for the scoring
     * @param maxScore the maximum geographic score
     * 
     */
    private void scoreCandidate(InternalGeographicCandidate candidate, Address parsedAddress,  InternalMatcherConstants constants, double maxScore) {
        candidate.scoreCandidate(parsedAddress, constants.getCharsToIgnore());
        scoreGeographicCandidate(candidate, parsedAddress, constants, maxScore);

    }

    /**
     * Scores the geographic fields of a candidate
     * @param candidate the candidate
     * @param parsedAddress1 the input address
     * @param constants the constants used for the scoring
     * @param maxScore the maximum geographic score
     */
    private void scoreGeographicCandidate( InternalGeographicCandidate candidate,
    		Address parsedAddress1, InternalMatcherConstants constants, double maxScore) {


    	double locMax = maxScore;
        // Copied so that shifting AN3 into AN4 leaves the caller's address unchanged.
        Address parsedAddress = new AddressImpl(parsedAddress1); // work on a copy of the input address
        
        if(candidate instanceof DEU_InternalGeographicCandidate){

	        if(((DEU_InternalGeographicCandidate)candidate).matchedAN3ToAN4()){ // candidate matched the input AN3 against its AN4
	        	// The input AN3 is rescored as AN4, and AN3 is then weighted as blank.
	        	parsedAddress.setAreaName4(parsedAddress.getAreaName3()); //shift input address field 3 to 4 if candidate matched it
	        	parsedAddress.setAreaName3(null); //ignore area name 3
	        	locMax = computeMaximumGeographicScore(parsedAddress, constants); //recalculate max score
	        }
        }

        double score = 0.0;

    	FieldScores matchedConstants = constants.getMatched();
    	FieldScores blankConstants = constants.getBlank();

    	// Each field uses the matched weight when the input has it, else the blank weight; the
    	// maximum uses the same rule, so a perfect candidate scores 1.0.
    	if (fieldExists(parsedAddress.getAreaName1())) { // varying weights for AN1
    		score += (matchedConstants.getAreaName1() * candidate.getAreaName1Score());
    	} else {
    		score += (blankConstants.getAreaName1() * candidate.getAreaName1Score());
    	}

        if (fieldExists(parsedAddress.getAreaName2())) { // varying weights for AN2
            score += (matchedConstants.getAreaName2() * candidate.getAreaName2Score());
        } else {
            score += (blankConstants.getAreaName2() * candidate.getAreaName2Score());
        }
        
        if(fieldExists(parsedAddress.getAreaName3())){ // varying weights for AN3
	        score += (matchedConstants.getAreaName3() * candidate.getAreaName3Score());
        }
        else{
        	score += (blankConstants.getAreaName3() * candidate.getAreaName3Score());
        }

        if (fieldExists(parsedAddress.getAreaName4())) { // varying weights for AN4
            score += (matchedConstants.getAreaName4() * candidate.getAreaName4Score());
        } else {
            score += (blankConstants.getAreaName4() * candidate.getAreaName4Score());
        }

        if (fieldExists(parsedAddress.getCountry())) { // varying weights for Country
            score += (matchedConstants.getCountry() * candidate.getCountryScore());
        } else {
            score += (blankConstants.getCountry() * candidate.getCountryScore());
        }

        // Normalised to 0..1: with weights 2, 1 and 1 and scores 1, 1 and 0.5, the result is 3.5/4
        // = 0.875.
        candidate.setCombinedScore(score/locMax);
    }

    /**
     *
     * @param parsedAddress The input address
     * @param constants MapMarker constants
     * @return the maximum geographic score that can be returned for a match
     */
    private double computeMaximumGeographicScore(Address parsedAddress, InternalMatcherConstants constants) {

    	double maximumScore = 0;
    	FieldScores matchedConstants = constants.getMatched();
    	FieldScores blankConstants = constants.getBlank();
    	
    	if (fieldExists(parsedAddress.getAreaName1())){
    		maximumScore += matchedConstants.getAreaName1();
    	}
    	else{
    		maximumScore += blankConstants.getAreaName1();
    	}
    	if (fieldExists(parsedAddress.getAreaName2())){
    		maximumScore += matchedConstants.getAreaName2();
    	}
    	else{
    		maximumScore += blankConstants.getAreaName2();
    	}
    	if (fieldExists(parsedAddress.getAreaName3())){
    		maximumScore += matchedConstants.getAreaName3();
    	}
    	else{
    		maximumScore += blankConstants.getAreaName3();
    	}
    	if (fieldExists(parsedAddress.getAreaName4())){
    		maximumScore += matchedConstants.getAreaName4();
    	}
    	else{
    		maximumScore += blankConstants.getAreaName4();
    	}
    	if (fieldExists(parsedAddress.getCountry())){
    		maximumScore += matchedConstants.getCountry();
    	}
    	else{
    		maximumScore += blankConstants.getCountry();
    	}

        return maximumScore;
    }
    
    /**
     * Null and empty strings count as absent; whitespace counts as present.
     */
    private static boolean fieldExists(String field) {

        if ( (field == null) || (field.length() == 0) ) {
            return false;
        } else {
            return true;
        }
    }
}
