/*
 * Scores DEU street candidates against a parsed input and decides whether each one counts as a
 * close match, using weights from InternalMatcherConstants. computeMaximumAddressScore stores the
 * best street score the input can reach, and scoreCandidate divides a candidate's weighted street
 * total by that value, so the maximum must be set for the current input before scoring.
 * decideCloseMatch then runs an ordered chain of rejections on the scored candidate.
 * removeSecondCandidate, together with the comparator set in the constructor, supports dropping
 * duplicate segments after sorting.
 */
package com.zalberio.mapmarker.DEU;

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

// MatcherHandler for DEU
public final class DEU_MatcherHandler
  extends CoreMatcherHandler{
	/**
	 * Starts as DEU_StreetMultipleSegmentComparator and changes only through setComparator.
	 */
	private Comparator m_comparator;

	// For multiple segment matching, best result should be chosen according to the below comparator
	public DEU_MatcherHandler(){
		setComparator(new DEU_StreetMultipleSegmentComparator());
	}

	public Comparator getComparator(){
		return(m_comparator);
	}

	public void setComparator(final Comparator comparator){
		m_comparator = comparator;
	}

	// Decide Close Match for the given candidate
	public void decideCloseMatch(final IMatchPreferences preferences,
		final InternalCandidateAddress candidate, final InternalMatcherConstants constants,
		final ScoringAddress scoringAddress) throws MatcherException{
		// Each check below either clears the close-match flag and returns, or falls through to the
		// next. The flag is set true only when every check passes, so the order decides which rule
		// ends the evaluation. Here an AP candidate is rejected when the input has no address
		// number and the house number did not come from a place match.
		if(candidate instanceof DEU_InternalCandidateAddress){
			if(((DEU_InternalCandidateAddress)candidate).isAPCandidate() &&
				!candidate.isHouseNumberFromPlaceMatch() &&
				StringUtils.isEmpty(scoringAddress.getAddressNumber())){
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		
		// A post address added to the input during a retry must be matched by a post address on
		// the candidate.
		if(scoringAddress.getAdditionalFields().get("ADDED_POSTADDRESS_IN_RETRY") != null && candidate.getPostAddress() == null){
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		// Input whose post thoroughfare type is "Markt" in any case needs a candidate
		// thoroughfare-type score of at least 0.35.
		if("Markt".equalsIgnoreCase(scoringAddress.getPostThoroughfareType()) && candidate.getPostThoroughfareTypeScore() < 0.35){
		    candidate.setCloseMatchFlag(false);
		    return;
		}

		DEU_InternalCandidateAddress deuCandidate = (DEU_InternalCandidateAddress)candidate;
		// Each exact-match preference rejects the candidate unless the named field scores exactly
		// 1.0.
		if(preferences.getExactMatchPostalCode1() && deuCandidate.getPostCode1Score() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		if(preferences.getExactMatchPostalCode2() && deuCandidate.getPostCode2Score() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		// The additional parser fields take part only when the candidate counts common words.
		if(preferences.getExactMatchStreetNameFields() &&
			(deuCandidate.getMainAddressScore() != 1.0 ||
			deuCandidate.getPostAddressScore() != 1.0 ||
			deuCandidate.getPreAddressScore() != 1.0 ||
			deuCandidate.getPreThoroughfareTypeScore() != 1.0 ||
			deuCandidate.getPostThoroughfareTypeScore() != 1.0||
			(deuCandidate.doesCountCommonWord() && deuCandidate.getAdditionalParserFieldsScore() != 1.0))){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		// Address number exactness is enforced only when the candidate is an AP candidate or the
		// input carries a number, so an unnumbered street match survives this preference.
		if(preferences.getExactMatchAddressNumber() &&
			(deuCandidate.isAPCandidate() ||
			scoringAddress.getAddressNumber() != null) &&
			deuCandidate.getAddressNumberScore() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		if(preferences.getExactMatchAreaName1() && deuCandidate.getAreaName1Score() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		if(preferences.getExactMatchAreaName2() && deuCandidate.getAreaName2Score() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		if(preferences.getExactMatchAreaName3() && deuCandidate.getAreaName3Score() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		if(preferences.getExactMatchAreaName4() && deuCandidate.getAreaName4Score() != 1.0){
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		// If address score is very low don't make it close
		if(deuCandidate.getCombinedAddressScore()<constants.getCloseMatchCutOff())
		{
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		// lower the additionalfieldscutoff for NS matches where we only have PC1 and no other area names
		double additionalFieldsCutoff = constants.getAdditionalFieldsCutOff();
	    
        // The configured cutoff is replaced by 0.858 when the input gives postcode 1 but neither
        // area name 3 nor 4, and the main address is not exact.
        if(scoringAddress.getPostCode1() != null &&
            scoringAddress.getAreaName3() == null &&
            scoringAddress.getAreaName4() == null &&
            deuCandidate.getMainAddressScore() != 1.0){
            
            additionalFieldsCutoff = 0.858;
        }

		// Rejection needs all three conditions: weak additional fields, area name 3 below 0.9, and
		// no strong street backed by an exact postcode. For example, a combined address score of
		// 0.95 with a non-empty input postcode 1 scoring 1.0 keeps the candidate.
		if(deuCandidate.getCombinedAdditionalFieldScore() < additionalFieldsCutoff &&
		   deuCandidate.getAreaName3Score() < .9 &&
		   // other fields, e.g. street name, together with an exact postcode may make the address unambiguous
		   (deuCandidate.getCombinedAddressScore() < .9 ||
			StringUtils.isEmpty(scoringAddress.getPostCode1()) ||
			deuCandidate.getPostCode1Score() != 1.0)) {
			deuCandidate.setCloseMatchFlag(false);
			return;
		}

		// Numeric street names without a matched thoroughfare type must share
		// the first three postcode digits with the input
		if(deuCandidate.getPostCode1Score() != 1.0 && StringUtils.isNumeric(deuCandidate.getMainAddress())
				&& (deuCandidate.getPreThoroughfareTypeScore() == 0.0 
				|| deuCandidate.getPostThoroughfareTypeScore() == 0.0)){
			String candPost = deuCandidate.getPostCode1();
			String inputSac = scoringAddress.getPostCode1();
			
			// Only a five-character input postcode is compared, so input "12345" accepts candidate
			// "12399" and rejects "12499". A null candidate postcode fails startsWith and is
			// rejected.
			if(!StringUtils.isEmpty(inputSac) && inputSac.length() == 5){
				if(!StringUtils.startsWith(candPost, inputSac.substring(0, 3))){
					deuCandidate.setCloseMatchFlag(false);
					return;
				}
			}
		}
		
		// With no exact postcode and neither area name 3 nor 4 reaching 0.9, a candidate whose
		// segment side and closest segment side are both negative is rejected.
		if((deuCandidate.getPostCode1Score() != 1.0
		        && deuCandidate.getAreaName4Score() < .9
		        && deuCandidate.getAreaName3Score() < .9
		        && deuCandidate.getSegmentSide() < 0
		        && deuCandidate.getClosestSegmentSide() < 0)){
            deuCandidate.setCloseMatchFlag(false);
            return;
        }
		
        // When the caller prefers falling back to a street centroid, a point-level candidate with
        // an inexact number is not close.
        if(deuCandidate.isPointLevelCandidate() && deuCandidate.getAddressNumberScore() != 1.0
                && preferences.isFallbackToStreetCentroid()){
            deuCandidate.setCloseMatchFlag(false);
            return;
        }
		
		deuCandidate.setCloseMatchFlag(true);
	}

	// Compute Maximum Address Score
	public void computeMaximumAddressScore(final Address parsedAddress,
		final InternalMatcherConstants constants){
		// Each street field adds its matched weight when the input has it and its blank weight
		// otherwise, and the additional-fields weight is always added. For example, a matched main
		// weight of 0.6, four blank weights of 0.05 and an additional weight of 0.2 give a maximum
		// of 1.0.
		double maximumAddressScore = 0;

		final FieldScores matchedConstants = constants.getMatched();

		final FieldScores blankConstants = constants.getBlank();

		if(fieldExists(parsedAddress.getPreThoroughfareType())){
			maximumAddressScore += matchedConstants.getPreThoroughfareType();
		}
		else{
			maximumAddressScore += blankConstants.getPreThoroughfareType();
		}

		if(fieldExists(parsedAddress.getPreAddress())){
			maximumAddressScore += matchedConstants.getPreAddress();
		}
		else{
			maximumAddressScore += blankConstants.getPreAddress();
		}

		if(fieldExists(parsedAddress.getMainAddress())){
			maximumAddressScore += matchedConstants.getMainAddress();
		}
		else{
			maximumAddressScore += blankConstants.getMainAddress();
		}

		if(fieldExists(parsedAddress.getPostAddress())){
			maximumAddressScore += matchedConstants.getPostAddress();
		}
		else{
			maximumAddressScore += blankConstants.getPostAddress();
		}

		if(fieldExists(parsedAddress.getPostThoroughfareType())){
			maximumAddressScore += matchedConstants.getPostThoroughfareType();
		}
		else{
			maximumAddressScore += blankConstants.getPostThoroughfareType();
		}

		maximumAddressScore += matchedConstants.getAdditionalFields();

		setMaximumAddressScore(maximumAddressScore);
	}

	// Score a candidate
	public void scoreCandidate(final InternalCandidateAddress candidate,
		final ScoringAddress parsedAddress, final InternalMatcherConstants constants){
		double score = 0;

		// Field scores are recomputed first so the weighted sums below use this input.
		candidate.computeScores(parsedAddress, constants.getCharsToIgnore());

		final FieldScores matchedConstants = constants.getMatched();

		final FieldScores blankConstants = constants.getBlank();

		// A street field uses its blank weight only when both the input and the candidate lack it;
		// otherwise the matched weight applies. So a main-address score of 0.8 with a matched
		// weight of 0.6 adds 0.48.
		if(!fieldExists(parsedAddress.getPreAddress()) &&
			!fieldExists(candidate.getPreAddress())){
			score += blankConstants.getPreAddress() * candidate.getPreAddressScore();
		}
		else{
			score += matchedConstants.getPreAddress() * candidate.getPreAddressScore();
		}

		if(!fieldExists(parsedAddress.getMainAddress()) &&
			!fieldExists(candidate.getMainAddress())){
			score += blankConstants.getMainAddress() * candidate.getMainAddressScore();
		}
		else{
			score += matchedConstants.getMainAddress() * candidate.getMainAddressScore();
		}

		if(!fieldExists(parsedAddress.getPostAddress()) &&
			!fieldExists(candidate.getPostAddress())){
			score += blankConstants.getPostAddress() * candidate.getPostAddressScore();
		}
		else{
			score += matchedConstants.getPostAddress() * candidate.getPostAddressScore();
		}

		if(!fieldExists(parsedAddress.getPreThoroughfareType()) &&
			!fieldExists(candidate.getPreThoroughfareType())){
			score += blankConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
		}
		else{
			score += matchedConstants.getPreThoroughfareType() * candidate.getPreThoroughfareTypeScore();
		}

		if(!fieldExists(parsedAddress.getPostThoroughfareType()) &&
			!fieldExists(candidate.getPostThoroughfareType())){
			score += blankConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
		}
		else{
			score += matchedConstants.getPostThoroughfareType() * candidate.getPostThoroughfareTypeScore();
		}

		// Place Name
		if(!fieldExists(parsedAddress.getPlaceName()) &&
			!fieldExists(candidate.getPlaceName())){
			score += blankConstants.getPlaceName() * candidate.getPlaceNameScore();
		}
		else{
			score += matchedConstants.getPlaceName() * candidate.getPlaceNameScore();
		}

		score += matchedConstants.getAdditionalFields() * candidate.getAdditionalParserFieldsScore();

		// Normalises the street total against the maximum stored by computeMaximumAddressScore.
		candidate.setCombinedAddressScore(score/getMaximumAddressScore());

		// Calculate Address Field Score

		score = 0;

		// Post Code 1
		if(fieldExists(parsedAddress.getPostCode1())){
			score += matchedConstants.getPostalCode1() * candidate.getPostCode1Score();
		}
		else{
			score += blankConstants.getPostalCode1() * candidate.getPostCode1Score();
		}

		// Post Code 2
		if(fieldExists(parsedAddress.getPostCode2())){
			score += matchedConstants.getPostalCode2() * candidate.getPostCode2Score();
		}
		else{
			score += blankConstants.getPostalCode2() * candidate.getPostCode2Score();
		}

		// Area Name 1
		if(fieldExists(parsedAddress.getAreaName1())){
			score += matchedConstants.getAreaName1() * candidate.getAreaName1Score();
		}
		else{
			score += blankConstants.getAreaName1() * candidate.getAreaName1Score();
		}

		// Area Name 2
		if(fieldExists(parsedAddress.getAreaName2())){
			score += matchedConstants.getAreaName2() * candidate.getAreaName2Score();
		}
		else{
			score += blankConstants.getAreaName2() * candidate.getAreaName2Score();
		}

		// Area Name 3
		if(fieldExists(parsedAddress.getAreaName3())){
			score += matchedConstants.getAreaName3() * candidate.getAreaName3Score();
		}
		else{
			score += blankConstants.getAreaName3() * candidate.getAreaName3Score();
		}

		// Area Name 4
		if(fieldExists(parsedAddress.getAreaName4())){
			score += matchedConstants.getAreaName4() * candidate.getAreaName4Score();
		}
		else{
			score += blankConstants.getAreaName4() * candidate.getAreaName4Score();
		}

		// The area total is normalised by the maximum additional-field score inherited from the
		// parent handler.
		candidate.setCombinedAdditionalFieldScore(score/getMaximumAdditionalFieldScore());

		candidate.buildInputMatchScore(parsedAddress, matchedConstants);
	}

	// For multiple segment matching - after sorting candidates, try to remove Multiple Segment duplicates from internal candidates
	public boolean removeSecondCandidate(final InternalCandidateAddress best,
		final InternalCandidateAddress other){

		// Do these have the same 
		// Post Code 1
		if(!stringEquals(best.getPostCode1(), other.getPostCode1())){
			return(false);
		}

		// Area Name 3
		if(!stringEquals(best.getAreaName3(), other.getAreaName3())){
			return(false);
		}

		// Area Name 4
		if(!stringEquals(best.getAreaName4(), other.getAreaName4())){
			return(false);
		}

		// Place Name Score
		if(best.getPlaceNameScore() != other.getPlaceNameScore()){
			return(false);
		}

		// Area Name 2
		if(!stringEquals(best.getAreaName2(), other.getAreaName2())){
			return(false);
		}

		// Area Name 1
		if(!stringEquals(best.getAreaName1(), other.getAreaName1())){
			return(false);
		}

		return(true);
	}

	/**
	 * Case-insensitive comparison in which two nulls are equal and a single null never is.
	 */
	private boolean stringEquals(final String string1, final String string2){
		if(string1 == null && string2 == null){
			return(true);
		}

		if(string1 == null || string2 == null){
			return(false);
		}

		return(string1.equalsIgnoreCase(string2));
	}
}
