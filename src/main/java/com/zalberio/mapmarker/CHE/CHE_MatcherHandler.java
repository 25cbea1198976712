/*
 * Decides, scores and de-duplicates street-address candidates for CHE input on top of
 * CoreMatcherHandler. computeMaximumAddressScore sums the field weights the parsed input can earn.
 * scoreCandidate divides each candidate's weighted street-field similarity by that maximum to get
 * a combined address score, and treats postal codes and area names the same way. decideCloseMatch
 * then reads those per-field and combined scores, the match preferences and the cutoffs to set the
 * candidate's close-match flag. removeSecondCandidate compares two candidates' postal and area
 * fields to tell whether the second only repeats the best one.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public final class CHE_MatcherHandler extends CoreMatcherHandler {
    
    /**
     * The constructor installs a CHE_StreetMultipleSegmentComparator; setComparator replaces it
     * without any check, so a null passed in is stored and returned as is.
     */
    private Comparator m_comparator;
    
    public CHE_MatcherHandler() {
        setComparator(new CHE_StreetMultipleSegmentComparator());
    }

    public Comparator getComparator() {
        return m_comparator;
    }
    
    public void setComparator(Comparator comparator) {
        m_comparator = comparator;
    }

    /**
     * Runs a chain of gates over the scores that scoreCandidate set: the first gate that fires
     * sets the close-match flag to false and returns, and only a candidate that passes every gate
     * gets true at the end. Each gate only ever clears the flag, so reordering the gates does not
     * change the outcome, but any new gate must also set false and return.
     */
    public void decideCloseMatch(IMatchPreferences preferences, InternalCandidateAddress candidate, InternalMatcherConstants constants, ScoringAddress scoringAddress) throws MatcherException {
        
        // An AP candidate with no house number is never a close match when the input has no house
        // number and the candidate does not take its number from a place match;
        // StringUtils.isEmpty treats null and the empty string alike here.
        if (candidate instanceof CHE_InternalCandidateAddress && ((CHE_InternalCandidateAddress) candidate).isAPCandidate() && !candidate.isHouseNumberFromPlaceMatch() &&
                StringUtils.isEmpty(scoringAddress.getAddressNumber()) && StringUtils.isEmpty(candidate.getAddressNumber())) {
            candidate.setCloseMatchFlag(false);
            return;
        }
        CHE_InternalCandidateAddress che_ica = (CHE_InternalCandidateAddress) candidate;
        
        //no more closematch if postCode1 don't match when exact_match postCode1
        if (preferences.getExactMatchPostalCode1() == true) {
            // Scores are compared to exactly 1.0, so a near match such as 0.99 fails this and
            // every other exact-match gate below.
            if (che_ica.getPostCode1Score() != 1.0) {
                che_ica.setCloseMatchFlag(false);
                return;
            }    
        }
        
        //no more closematch if postCode2 don't match when exact_match postCode2
        if (preferences.getExactMatchPostalCode2() == true) {
            if (che_ica.getPostCode2Score() != 1.0) {
                che_ica.setCloseMatchFlag(false);
                return;
            }    
        }
        
        
        // No more close match if streetnames doesn't match when exact_match happens
        if (preferences.getExactMatchStreetNameFields()){
            // The additional parser fields score only has to be exact when doesCountCommonWord is
            // true; otherwise this gate ignores it.
            if (che_ica.getMainAddressScore() != 1.0
                || che_ica.getPostAddressScore() != 1.0
                || che_ica.getPreAddressScore() != 1.0
                || che_ica.getPreThoroughfareTypeScore() != 1.0
                || che_ica.getPostThoroughfareTypeScore() != 1.0
                || (che_ica.doesCountCommonWord() && che_ica.getAdditionalParserFieldsScore() != 1.0)) {
                che_ica.setCloseMatchFlag(false);
                return;
            }
        }

        //no more closematch if house number don't match when exact_match happens,
        //for AP candidates or when the input has a house number
        if (preferences.getExactMatchAddressNumber()){
            // The number check applies to AP candidates, or when the input number is non-null; an
            // empty-string input number still counts as given here, unlike in the isEmpty test at
            // the top.
            if ((che_ica.isAPCandidate() || scoringAddress.getAddressNumber() != null)) {
                if (che_ica.getAddressNumberScore() != 1.0) {
                    che_ica.setCloseMatchFlag(false);
                    return;
                }
            }
        }
        
        //no more closematch if areaName1 don't match when exact_match AreaName1
        if (preferences.getExactMatchAreaName1() == true) {
            if (che_ica.getAreaName1Score() != 1.0) {
                che_ica.setCloseMatchFlag(false);
                return;
            }    
        }
        
        //no more closematch if areaName2 don't match when exact_match AreaName2
        if (preferences.getExactMatchAreaName2() == true) {
            if (che_ica.getAreaName2Score() != 1.0) {
                che_ica.setCloseMatchFlag(false);
                return;
            }    
        }

        //no more closematch if areaName3 don't match when exact_match AreaName3
        if (preferences.getExactMatchAreaName3() == true) {
            if (che_ica.getAreaName3Score() != 1.0) {
                che_ica.setCloseMatchFlag(false);
                return;
            }    
        }
        
        //no more closematch if areaName4 don't match when exact_match AreaName4
        if (preferences.getExactMatchAreaName4() == true) {
            if (che_ica.getAreaName4Score() != 1.0) {
                che_ica.setCloseMatchFlag(false);
                return;
            }    
        }
        
        // No close match if overall score is below cutoff
        if (che_ica.getCombinedAddressScore() < constants.getCloseMatchCutOff()) {
            che_ica.setCloseMatchFlag(false);
            return;
        }

        // Lower the additional fields cutoff to 0.858 when PC1 is given without AD3 and AD4
        // and the main address doesn't match exactly
        double cutoff = constants.getAdditionalFieldsCutOff();
        // The 0.858 replaces the configured additional-fields cutoff outright. These tests use
        // null checks, so an empty-string PC1 counts as given and an empty AD3 or AD4 counts as
        // present.
        if (scoringAddress.getPostCode1() != null && scoringAddress.getAreaName3() == null && scoringAddress.getAreaName4() == null
                && che_ica.getMainAddressScore() != 1.0)
            cutoff = 0.858;

        // No close match if additional fields score is below cutoff, AD3 score is below 0.9,
        // and at least one of these conditions is true:
        // - combined address score of candidate address is below 0.9
        // - PC1 is blank and (AD1 is blank or AD1 doesn't match)
        // - PC1 is given and doesn't match
        if (che_ica.getCombinedAdditionalFieldScore() < cutoff &&
                (che_ica.getAreaName3Score() < 0.9) &&
                (che_ica.getCombinedAddressScore() < 0.9 ||
                        (StringUtils.isEmpty(scoringAddress.getPostCode1()) && (StringUtils.isEmpty(scoringAddress.getAreaName1()) || che_ica.getAreaName1Score() != 1.0)) ||
                        (!StringUtils.isEmpty(scoringAddress.getPostCode1()) && che_ica.getPostCode1Score() != 1.0)
                )
                 )
        {
            // Example: additional score 0.80 against cutoff 0.858, AD3 score 0.5, combined address
            // score 0.95 and an input PC1 whose score is 0.0: the last alternative holds, so the
            // flag is cleared.
            che_ica.setCloseMatchFlag(false);
            return;
        }
        
        String candPost;
        String inputSac;
        
        // If a 5-character input postal code differs from the candidate's
        // postal code in the first 3 digits, turn off close match flag
        if (che_ica.getPostCode1Score() != 1.0 && StringUtils.isNumeric(che_ica.getMainAddress())) {
            // Only reached when the postal code is not exact and the candidate's main address is
            // all digits (StringUtils.isNumeric is false for null and empty); the prefix test then
            // runs only if the pre- or post-thoroughfare type score is exactly 0.0.
            if (che_ica.getPreThoroughfareTypeScore() == 0.0 || che_ica.getPostThoroughfareTypeScore() == 0.0) {
            
            candPost = che_ica.getPostCode1();
            inputSac = scoringAddress.getPostCode1();
            // Example: input "12345" keeps a candidate coded "12399" but clears one coded "12499";
            // an input of any other length skips the test.
            if (!StringUtils.isEmpty(inputSac) && inputSac.length() == 5) {
                // A candidate without postal code 1 counts as not starting with the input prefix.
                if (!StringUtils.startsWith(candPost, inputSac.substring(0, 3))) {
                    che_ica.setCloseMatchFlag(false);
                    return;
                }
            }
            }
        }
        
        // If postal area is input and doesn't match result and some scores are questionable
        // Turn off close match flag
        if (scoringAddress.getPostCode1() != null && scoringAddress.getAreaName3() != null) {

            // Both the postal code and the postal area must miss, and the street must also look
            // weak through a zero type score or an inexact pre-address.
            if (che_ica.getPostCode1Score() != 1.0 && che_ica.getAreaName3Score() != 1.0) {
                if (che_ica.getPreThoroughfareTypeScore() == 0.0 || che_ica.getPostThoroughfareTypeScore() == 0.0 || che_ica.getPreAddressScore() != 1.0) {
                    che_ica.setCloseMatchFlag(false);
                    return;
                }
            }
            // Example: a main score of 0.9 with an AD3 score of 0.85 clears the flag, since both
            // bounds are inclusive; a main score of 0.91 passes whatever the area scores are.
            if (che_ica.getMainAddressScore() <= 0.9 && (che_ica.getAreaName3Score() <= 0.9 || che_ica.getPostCode1Score() == 0.0)) {
                che_ica.setCloseMatchFlag(false);
                return;
            }
        }

        // If input has a one-letter address prefix, e.g. R23, the street name ends in a
        // one-letter term and candidate number doesn't match:
        // turn OFF close match flag
        if (che_ica.getMainAddressScore() != 1.0 && che_ica.getAddressNumberScore() == 0.0 && che_ica.getInputNumber() != null && !che_ica.getInputNumber().isPureNumeric()) {
            if (che_ica.getInputNumber().hasAddressPrefix()) {
                String prefix = che_ica.getInputNumber().getAddressPrefix();
                if (prefix.length() == 1) {
                    //check if correct street ends in a one-letter word.
                    String correctStreet = che_ica.getMainAddress();
                    // A space at the second-to-last position means the street ends in a single
                    // character after a space, as in "WEG A"; the length check keeps charAt in
                    // range and excludes names of one or two characters. Character.isSpaceChar
                    // covers Unicode space separators, not tabs.
                    if (correctStreet != null && correctStreet.length() > 2 && Character.isSpaceChar(correctStreet.charAt(correctStreet.length() - 2))) {
                        che_ica.setCloseMatchFlag(false);
                        return;
                    }
                }
            }
        }
        
        // No close match if neither combined address score/combined additional fields score exceeds close match cutoff + 0.02
        if ((che_ica.getCombinedAddressScore() - 0.02) <= constants.getCloseMatchCutOff() && (che_ica.getCombinedAdditionalFieldScore() - 0.02) <= constants.getCloseMatchCutOff())
        {
            // Example: with cutoff 0.85, an address score of 0.86 and an additional score of 0.87
            // give 0.84 and 0.85, neither above 0.85, so the flag is cleared; an address score of
            // 0.88 would pass.
            che_ica.setCloseMatchFlag(false);
            return;
        }
        
        //special case for CHE
        if ((che_ica.getCombinedAddressScore() - 0.04) <= constants.getCloseMatchCutOff())
        {
            // Within 0.04 of the cutoff, the candidate's main address must keep some text after
            // CHE_AddressTerm.stripArticles and must not be a term that CHE_AddressTerm.isModifier
            // accepts; with cutoff 0.85 this covers every combined score up to 0.89.
            String main = che_ica.getMainAddress();
            main = CHE_AddressTerm.stripArticles(main);
            if(StringUtils.isEmpty(main) || CHE_AddressTerm.isModifier(main))
            {
                che_ica.setCloseMatchFlag(false);
                return;
            }
        }
        
        // Catches input whose main address repeats its AD3 value and whose house number repeats
        // its PC1 value, ignoring case, when the main score is below 0.92.
        // StringUtils.equalsIgnoreCase counts two nulls as equal, so input lacking all four fields
        // also trips this check.
        if (che_ica.getMainAddressScore() < 0.92 && StringUtils.equalsIgnoreCase(scoringAddress.getMainAddress(),scoringAddress.getAreaName3()) && StringUtils.equalsIgnoreCase(scoringAddress.getAddressNumber(),scoringAddress.getPostCode1()))
        {
            che_ica.setCloseMatchFlag(false);
            return;
        } 
        
        // For weak candidates (combined score below 0.82, type scores not summing to 2,
        // pre-address score below 0.6), a non-empty input pre-address, compared after
        // stripArticles and ignoring case, must equal the candidate's; input with no pre-address
        // skips the test.
        if (che_ica.getCombinedAddressScore() < 0.82 && (che_ica.getPostThoroughfareTypeScore() + che_ica.getPreThoroughfareTypeScore()) < 2 && che_ica.getPreAddressScore() < 0.6)
        {
            String inPre = CHE_AddressTerm.stripArticles(scoringAddress.getPreAddress());
            String candPre = CHE_AddressTerm.stripArticles(che_ica.getPreAddress());
            if(!StringUtils.isEmpty(inPre) && !StringUtils.equalsIgnoreCase(inPre,candPre))
            {
                che_ica.setCloseMatchFlag(false);
                return;
            }
        }
        
        // When fallback to the street centroid is enabled, a point-level candidate whose house
        // number is not exact is denied close match.
        if (candidate.isPointLevelCandidate() && candidate.getAddressNumberScore() != 1.0 && preferences.isFallbackToStreetCentroid()) {
            candidate.setCloseMatchFlag(false);
            return;
        }

        che_ica.setCloseMatchFlag(true);
        
        
    }

	/**
	 * Builds the denominator for the combined address score. For each of the five street fields it
	 * adds the matched weight when the parsed input has that field and the blank weight when it
	 * does not, then always adds the matched additional-fields weight. With matched main 50, blank
	 * weight 5 for each other street field and additional fields 10, an input with only a main
	 * address gets 50 + 20 + 10 = 80.
	 */
	public void computeMaximumAddressScore(Address parsedAddress,
			InternalMatcherConstants constants) {
		double maximumAddressScore = 0.0;
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		if (fieldExists(parsedAddress.getPreThoroughfareType()))
			maximumAddressScore += matchedConstants.getPreThoroughfareType();
		else
			maximumAddressScore += blankConstants.getPreThoroughfareType();
		
		if (fieldExists(parsedAddress.getPreAddress()))
			maximumAddressScore += matchedConstants.getPreAddress();
		else
			maximumAddressScore += blankConstants.getPreAddress();

		if (fieldExists(parsedAddress.getMainAddress()))
			maximumAddressScore += matchedConstants.getMainAddress();
		else
			maximumAddressScore += blankConstants.getMainAddress();

		if (fieldExists(parsedAddress.getPostAddress()))
			maximumAddressScore += matchedConstants.getPostAddress();
		else
			maximumAddressScore += blankConstants.getPostAddress();
		
		if (fieldExists(parsedAddress.getPostThoroughfareType()))
			maximumAddressScore += matchedConstants.getPostThoroughfareType();
		else
			maximumAddressScore += blankConstants.getPostThoroughfareType();

		maximumAddressScore += matchedConstants.getAdditionalFields();

		setMaximumAddressScore(maximumAddressScore);
	}

	/**
	 * computeScores must run first, because every per-field score read below comes from it. Each
	 * field's similarity is weighted by the matched or blank constant, chosen by whether the input
	 * has that field. The street, place-name and additional-parser sums are divided by the maximum
	 * address score, and the postal-code and area-name sums by the maximum additional field score.
	 * Example: a weighted sum of 72 over a maximum of 80 gives a combined address score of 0.9.
	 */
	public void scoreCandidate(InternalCandidateAddress candidate,
			ScoringAddress parsedAddress, InternalMatcherConstants constants) {
		double score = 0.0;
		candidate.computeScores(parsedAddress, constants.getCharsToIgnore());
		FieldScores matchedConstants = constants.getMatched();
		FieldScores blankConstants = constants.getBlank();

		// Compute address similarity
		if (fieldExists(parsedAddress.getPreAddress()))
			score += matchedConstants.getPreAddress() * candidate.getPreAddressScore();
		else
			score += blankConstants.getPreAddress() * candidate.getPreAddressScore();

		if (fieldExists(parsedAddress.getMainAddress()))
			score += matchedConstants.getMainAddress() * candidate.getMainAddressScore();
		else
			score += blankConstants.getMainAddress() * candidate.getMainAddressScore();

		if (fieldExists(parsedAddress.getPostAddress()))
			score += matchedConstants.getPostAddress() * candidate.getPostAddressScore();
		else
			score += blankConstants.getPostAddress() * candidate.getPostAddressScore();
		

		if (fieldExists(parsedAddress.getPreThoroughfareType()))
			score += matchedConstants.getPreThoroughfareType()
					* candidate.getPreThoroughfareTypeScore();
		else
			score += blankConstants.getPreThoroughfareType()
					* candidate.getPreThoroughfareTypeScore();

		
		if (fieldExists(parsedAddress.getPostThoroughfareType()))
			score += matchedConstants.getPostThoroughfareType()
					* candidate.getPostThoroughfareTypeScore();
		else
			score += blankConstants.getPostThoroughfareType()
					* candidate.getPostThoroughfareTypeScore();

		
		if (fieldExists(parsedAddress.getPlaceName())) 
			score += matchedConstants.getPlaceName() * candidate.getPlaceNameScore();
		else
			score += blankConstants.getPlaceName() * candidate.getPlaceNameScore();
		
		score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();

		// Divides by the inherited maximum address score that computeMaximumAddressScore sets for
		// the parsed input; the division is on doubles, so a zero maximum gives infinity or NaN
		// rather than an exception.
		candidate.setCombinedAddressScore(score / this.getMaximumAddressScore());

		// reset score
		score = 0.0;

		// Compute additional field similarity

		if (fieldExists(parsedAddress.getPostCode1()))
			score += matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
		else
			score += blankConstants.getPostalCode1() * candidate.getPostCode1Score();
		
		if (fieldExists(parsedAddress.getPostCode2()))
			score += matchedConstants.getPostalCode2() * candidate.getPostCode2Score();
		else
			score += blankConstants.getPostalCode2() * candidate.getPostCode2Score();
		
		if (fieldExists(parsedAddress.getAreaName1()))
			score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
		else
			score += blankConstants.getAreaName1() * candidate.getAreaName1Score();

		if (fieldExists(parsedAddress.getAreaName2()))
			score += matchedConstants.getAreaName2() * candidate.getAreaName2Score();
		else
			score += blankConstants.getAreaName2() * candidate.getAreaName2Score();

		if (fieldExists(parsedAddress.getAreaName3()))
			score += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
		else
			score += blankConstants.getAreaName3() * candidate.getAreaName3Score();

		if (fieldExists(parsedAddress.getAreaName4()))
			score += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
		else
			score += blankConstants.getAreaName4() * candidate.getAreaName4Score();
		
		candidate.setCombinedAdditionalFieldScore(score / getMaximumAdditionalFieldScore());
		candidate.buildInputMatchScore(parsedAddress, matchedConstants);
	}

	/**
	 * Returns true only when the two candidates agree on postal code 1 and area names 1 to 4,
	 * compared case-insensitively with two nulls counting as equal, and have exactly equal place
	 * name scores; the first difference returns false. No street field is compared.
	 */
	public boolean removeSecondCandidate(InternalCandidateAddress best,
			InternalCandidateAddress other) {
		if (stringEquals(best.getPostCode1(), other.getPostCode1()) == false)
			return false;
		if (stringEquals(best.getAreaName3(), other.getAreaName3()) == false)
			return false;
		if (stringEquals(best.getAreaName4(), other.getAreaName4()) == false)
			return false;
		if (best.getPlaceNameScore() != other.getPlaceNameScore())
			return false;
		if (stringEquals(best.getAreaName2(), other.getAreaName2()) == false)
			return false;
		if (stringEquals(best.getAreaName1(), other.getAreaName1()) == false)
			return false;
		return true;
	}

	/**
	 * Case-insensitive equality that accepts nulls: two nulls are equal, one null against a value
	 * is not, and the empty string differs from null.
	 */
	private boolean stringEquals(String string1, String string2) {
		if (string1 == null && string2 == null)
			return true;
		if (string1 != null && string2 != null)
			return string1.equalsIgnoreCase(string2);
		return false;
	}
}
