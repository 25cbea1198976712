package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import org.apache.commons.lang3.StringUtils;

public final class FIN_MatcherHandler extends CoreMatcherHandler {

	/**
	 * Checks run in order and the first failing rule clears the close match flag and returns; the
	 * flag is set to true only when every rule passes.
	 */
	public void decideCloseMatch(IMatchPreferences preferences, 
								 InternalCandidateAddress candidate,
								 InternalMatcherConstants matcherConstants, 
								 ScoringAddress scoringAddress) throws MatcherException {

        // If the candidate is a point house candidate and no house number was input
        // but the candidate has a house number and the candidate is not from a place match
        // then don't make this a close match.
        if((candidate.isPointHouseCandidate(null)) &&
                StringUtils.isEmpty(scoringAddress.getAddressNumber()) &&
                !StringUtils.isEmpty(candidate.getAddressNumber()) &&
                !candidate.isHouseNumberFromPlaceMatch()){
            candidate.setCloseMatchFlag(false);
            return;
        }

		// Each exact-match preference demands a field score of exactly 1.0, so a score of 0.99
		// still fails.
		if (preferences.getExactMatchPostalCode1() && candidate.getPostCode1Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		if (preferences.getExactMatchAddressNumber() && candidate.getAddressNumberScore() != 1.0) {
			candidate.setCloseMatchFlag(false);		
			return;
		}

		if (preferences.getExactMatchStreetNameFields() && 
		    (candidate.getMainAddressScore() != 1.0 || candidate.getPostAddressScore() != 1.0) ) {
		    candidate.setCloseMatchFlag(false);
		    return;
		}
		
		if (preferences.getExactMatchAreaName1() && candidate.getAreaName1Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}

		if (preferences.getExactMatchAreaName2() && candidate.getAreaName2Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}
 		
		if (preferences.getExactMatchAreaName3() && candidate.getAreaName3Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}

		if (preferences.getExactMatchAreaName4() && candidate.getAreaName4Score() != 1.0) {
			candidate.setCloseMatchFlag(false);
			return;
		}

		// Candidates below the close match cut off never reach the Finnish-specific rules that
		// follow.
		if (candidate.getCombinedAddressScore() < matcherConstants.getCloseMatchCutOff()) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// Special rules for the Finnish gazetteer.
		// For very good matches the combined additional field score is checked against a slightly
		// lowered cut off, unless the areaname3 score is high enough.
		// Otherwise the combined additional field score must reach the cut off.
		if (candidate.getCombinedAddressScore() > 0.9) {
			// Example: with a cut off of 0.8, a candidate scoring above 0.9 passes with an
			// additional field score of 0.79, and passes at any additional field score when its
			// areaname3 score is above 0.9.
			if (candidate.getCombinedAdditionalFieldScore() < (matcherConstants.getAdditionalFieldsCutOff() - 0.01) && candidate.getAreaName3Score() <= 0.9) {	
				candidate.setCloseMatchFlag(false);
				return;
			}
		} else {
			if (candidate.getCombinedAdditionalFieldScore() < matcherConstants.getAdditionalFieldsCutOff()) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		
		// For "CENTRUM" candidates the areaname3 score is also checked.
		if (StringUtils.equals("CENTRUM", candidate.getMainAddress()) && candidate.getAreaName3Score() < 0.7) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		/*
		 * NOTE: the value 0.025 subtracted from the combined address score is arbitrary.
		 */
		if ( (candidate.getCombinedAddressScore() - 0.025) < matcherConstants.getCloseMatchCutOff() 
		        && (candidate.getPostThoroughfareTypeScore() == 0.0) 
		        && (!StringUtils.isEmpty(candidate.getPostThoroughfareType())) 
		        && StringUtils.isEmpty(scoringAddress.getPostThoroughfareType())) {
		    candidate.setCloseMatchFlag(false);
		    return;
		}			
			
		// Input naming CENTRUM as its post thoroughfare type accepts only candidates carrying the
		// same type.
		if (StringUtils.equals("CENTRUM", scoringAddress.getPostThoroughfareType()) &&
			!StringUtils.equals("CENTRUM", candidate.getPostThoroughfareType()) ) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		candidate.setCloseMatchFlag(true);
	}

	/**
	 * Returns true only when post code 1, areaname3, areaname4 and place name all match; two nulls
	 * count as equal.
	 */
	public boolean removeSecondCandidate(InternalCandidateAddress currentBestMatch, InternalCandidateAddress candToTest) {
		// Remove otherCandidate when it has the same post code, areanames and place name as current best candidate.
		
		if (!StringUtils.equals(currentBestMatch.getPostCode1(), candToTest.getPostCode1())) {
			return false;
		}
			
		if (!StringUtils.equals(currentBestMatch.getAreaName3(), candToTest.getAreaName3())) {
			return false;
		}
		
		if (!StringUtils.equals(currentBestMatch.getAreaName4(), candToTest.getAreaName4())) {
			return false;
		}
		
		if (!StringUtils.equals(currentBestMatch.getPlaceName(), candToTest.getPlaceName())) {
			return false;
		} 
		
		return true;
	}
}
