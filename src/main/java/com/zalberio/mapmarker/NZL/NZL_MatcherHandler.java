/*
 * Scores New Zealand address candidates against a parsed input address and decides which of them
 * count as close matches. computeMaximumAddressScore must run before scoreCandidate, because
 * scoreCandidate divides its raw street total by the maximum that the first method stores on the
 * handler. scoreCandidate then stores per-candidate results: the full street score, the combined
 * address score, the combined location score and whether swapped area names 3 and 4 produced it.
 * decideCloseMatch reads those stored scores, and removeSecondCandidate compares two
 * already-scored candidates. Candidates must be NZL_InternalCandidateAddress instances, since both
 * scoring and close-match checks cast to that type.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_MatcherHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

import org.apache.commons.lang3.StringUtils;

public final class NZL_MatcherHandler extends EMEA_MatcherHandler{
	public NZL_MatcherHandler() {
		// Street comparisons made for this handler go through the New Zealand multi-segment
		// comparator installed here.
		this.setComparator(new NZL_StreetMultipleSegmentComparator());
	}
	@Override
	public void computeMaximumAddressScore(Address parsedAddr, InternalMatcherConstants profile) {
		FieldScores m = profile.getMatched();
		FieldScores b = profile.getBlank();
		double s = 0.0;
		
		if (fieldExists(parsedAddr.getAddressNumber())) {
			s += m.getAddressNumber();
		}
		else {
			s += b.getAddressNumber();
		}
		
		if (fieldExists(parsedAddr.getPlaceName())) {
			s += m.getPlaceName();
		} else {
			s += b.getPlaceName();
		}
		if (fieldExists(parsedAddr.getPreThoroughfareType())) {
			s += m.getPreThoroughfareType();
		} else {
			s += b.getPreThoroughfareType();
		}

		if (fieldExists(parsedAddr.getPreAddress())) {
			s += m.getPreAddress();
		} else {
			s += b.getPreAddress();
		}

		if (fieldExists(parsedAddr.getMainAddress())) {
			s += m.getMainAddress();
		} else {
			s += b.getMainAddress();
		}
		if (fieldExists(parsedAddr.getPostAddress())) {
			s += m.getPostAddress();
		} else {
			s += b.getPostAddress();
		}
		if (fieldExists(parsedAddr.getPostThoroughfareType())) {
			s += m.getPostThoroughfareType();
		} else {
			s += b.getPostThoroughfareType();
		}
		if (fieldExists(parsedAddr.getPostDirectional())) {
			s += m.getPostDirectional();
		} else {
			s += b.getPostDirectional();
		}
		if (fieldExists(parsedAddr.getPreDirectional())) {
			s += m.getPreDirectional();
		} else {
			s += b.getPreDirectional();
		}

		// Additional fields count per entry, so a matched weight of 5 with 2 entries adds 10.
		if (parsedAddr.hasAdditionalFields()) {
			s += m.getAdditionalFields() * parsedAddr.getAdditionalFields().size();
		}
		this.setMaximumAddressScore(s);
	}
	

	@Override
	public void scoreCandidate(InternalCandidateAddress candidate,ScoringAddress inputAddress,InternalMatcherConstants profile) {

		// Throws ClassCastException for any other candidate type.
		NZL_InternalCandidateAddress nzl_candidate = (NZL_InternalCandidateAddress)candidate;
		double score = 0;
		
		// Fills the per-field scores that every getter below reads, so it must come first.
		candidate.computeScores(inputAddress,profile.getCharsToIgnore());
		FieldScores m = profile.getMatched();
		FieldScores b = profile.getBlank();
		
		double fullStreetScore = 0.0;
		if (fieldExists(inputAddress.getPlaceName())) {
			// Without a main address, the place name stands in for the street and is weighted with
			// the main-address weight.
			if(!(fieldExists(inputAddress.getMainAddress()))){
				score = (score + (candidate.getPlaceNameScore()*(m.getMainAddress())));
			}
			else{
				score = (score + (candidate.getPlaceNameScore()*(m.getPlaceName())));
				// A candidate whose house number matches exactly but whose place name does not
				// loses a small fixed amount. For example, a place score of 0.5 with a place
				// weight of 10 gives 5 - 0.021 = 4.979.
				if((candidate.getPlaceNameScore()!=1.0) && (candidate.getAddressNumberScore()==1.0)){
					score -= 0.021;
				}
			}
		} else {
			score = (score+ (candidate.getPlaceNameScore()*(b.getPlaceName())));
		}
		
		// The blank weight is used only when both input and candidate lack the field. A field
		// present on either side is weighted as matched. The same rule applies to each street
		// field below.
		if ((!(fieldExists(inputAddress.getPreAddress()))) && (!(fieldExists(candidate.getPreAddress())))) {
			score = (score + (b.getPreAddress() *candidate.getPreAddressScore()));
		} else {
			score = (score+ (m.getPreAddress() *candidate.getPreAddressScore()));
		}
		
		if (!(fieldExists(inputAddress.getMainAddress())) && !(fieldExists(candidate.getMainAddress()))) {
			score = (score+ (b.getMainAddress() *candidate.getMainAddressScore()));
		} else {
			score = (score + (m.getMainAddress() *candidate.getMainAddressScore()));
		}
		
		if ((!(fieldExists(inputAddress.getPostAddress())))&&(!(fieldExists(candidate.getPostAddress())))) {
			score = (score+ (b.getPostAddress() *candidate.getPostAddressScore()));
		} else {
			score = (score + (m.getPostAddress() *candidate.getPostAddressScore()));
		}
		
		if ((!(fieldExists(inputAddress.getPreThoroughfareType())))&&(!(fieldExists(candidate.getPreThoroughfareType())))){
			score = (score + (b.getPreThoroughfareType() *candidate.getPreThoroughfareTypeScore()));
		} else {
			score = (score + (m.getPreThoroughfareType() *candidate.getPreThoroughfareTypeScore()));
		}
		
		if ((!(fieldExists(inputAddress.getPostThoroughfareType())))&&(!(fieldExists(candidate.getPostThoroughfareType())))) {
			score = (score + (b.getPostThoroughfareType() *candidate.getPostThoroughfareTypeScore()));
		} else {
			score = (score + (m.getPostThoroughfareType() *candidate.getPostThoroughfareTypeScore()));
		}
		
		if ((!(fieldExists(inputAddress.getPostDirectional()))) && (!(fieldExists(candidate.getPostDirectional())))) {
			score = (score + (b.getPostDirectional() *candidate.getPostDirectionalScore()));
		} else {
			score = (score + (m.getPostDirectional() *candidate.getPostDirectionalScore()));
		}
		
		if ((!(fieldExists(inputAddress.getPreDirectional()))) && (!(fieldExists(candidate.getPreDirectional())))){
			score = (score + (b.getPreDirectional() *candidate.getPreDirectionalScore()));
		} else {
			score = (score + (m.getPreDirectional() *candidate.getPreDirectionalScore()));
		}
		
		// Additional fields add to the score only when the input has them, which matches how the
		// maximum was computed.
		if (inputAddress.hasAdditionalFields()) {
			score = score + (m.getAdditionalFields() * candidate.getAdditionalParserFieldsScore());
		}

		// Captured before the house number is added, so the full street score covers street and
		// place fields only.
		fullStreetScore = score;
		
		nzl_candidate.setFullStreetScore(fullStreetScore);
		
		if(fieldExists(inputAddress.getAddressNumber())){
			score = (score+(candidate.getAddressNumberScore()*m.getAddressNumber()));
		}
		else{
			score = (score+(candidate.getAddressNumberScore()*b. getAddressNumber()));
		}
		// Division by the stored maximum. A maximum of 0 yields Infinity or NaN under double
		// arithmetic.
		candidate.setCombinedAddressScore((score/getMaximumAddressScore()));
		
		score = 0;

		// For location fields, an absent input adds the full blank weight rather than the weight
		// times a score.
		if (fieldExists(inputAddress.getPostCode1())){
			score= (score + (m.getPostalCode1())*(candidate.getPostCode1Score()));
		}
		else{
			score =(score+b.getPostalCode1());
		}
		if (fieldExists(inputAddress.getAreaName1())){
			score = score + (m.getAreaName1()*candidate.getAreaName1Score());
		} 
		else{
			score=score+(b.getAreaName1());
		}
		
		// scoreSuburb uses area names 3 and 4 as given, scoreTown with them swapped
		double scoreTown = score;
		// Both variants share the postcode and area-name-1 part accumulated above and differ only
		// in how area names 3 and 4 are scored.
		double scoreSuburb = score;
		if (fieldExists(inputAddress.getAreaName3())){
			scoreSuburb = (scoreSuburb+ (m.getAreaName3()*candidate.getAreaName3Score()));
		}
		else{
			scoreSuburb=(scoreSuburb+(b.getAreaName3()));
		}
		if (fieldExists(inputAddress.getAreaName4())){
			scoreSuburb = (scoreSuburb+(m.getAreaName4()*candidate.getAreaName4Score()));
		}
		else{
			scoreSuburb=(scoreSuburb+(b.getAreaName4()));
		}
		// When the input has area 3 but no area 4, the input's area 3 is scored with the swapped
		// area-4 score. Otherwise it uses the swapped area-3 score.
		if (fieldExists(inputAddress.getAreaName3())){
			if ((inputAddress.getAreaName4()==null) && (inputAddress.getAreaName3()!=null)){
 				scoreTown += (m.getAreaName3()*nzl_candidate.getSwappedAreaName4Score()); 
			}
			else{
				scoreTown +=(m.getAreaName3()*nzl_candidate.getSwappedAreaName3Score());
			}
		}
		else if(nzl_candidate.getSwappedAreaName3Score()==1.0){
			scoreTown +=(m.getAreaName4()*(nzl_candidate.getSwappedAreaName3Score()));
		}
		else{
			scoreTown=(scoreTown+(b.getAreaName3()));
		}
		// Mirrors the area-3 logic: with only area 4 given, it is scored with the swapped area-3
		// score.
		if ((fieldExists(inputAddress.getAreaName4()))||(nzl_candidate.getSwappedAreaName4Score()==1.0)){
			if ((inputAddress.getAreaName3()==null) && (inputAddress.getAreaName4()!=null)){
				scoreTown += (m.getAreaName4()*nzl_candidate.getSwappedAreaName3Score());
			}
			else{
				scoreTown+=(m.getAreaName4()*nzl_candidate.getSwappedAreaName4Score());
			}
		}
		else {
			scoreTown=(scoreTown+(b.getAreaName4()));
		}
		// Both variants are normalised by the same maximum location score held by the handler.
		scoreSuburb = (scoreSuburb/getMaximumAdditionalFieldScore());
		scoreTown = (scoreTown/getMaximumAdditionalFieldScore());
		
		// In every branch, the larger of the two scores is stored and ties go to the swapped
		// variant. For example, with a cutoff of 0.7, suburb 0.6 and town 0.75 give town. Suburb
		// 0.8 and town 0.7 give suburb.
		if ((scoreSuburb>=profile.getAdditionalFieldsCutOff()) || (scoreTown<profile.getAdditionalFieldsCutOff())) {
			if(scoreSuburb >scoreTown){
				nzl_candidate.setCombinedAdditionalFieldScore(scoreSuburb);
				nzl_candidate.setUsingSwappedArea34Score(false);
			}
			else{
				nzl_candidate.setCombinedAdditionalFieldScore(scoreTown);
				nzl_candidate.setUsingSwappedArea34Score(true);
			}
		} else {
			nzl_candidate.setCombinedAdditionalFieldScore(scoreTown);
			nzl_candidate.setUsingSwappedArea34Score(true);
		}
		
		// Runs last so that it sees every score set above.
		candidate.buildInputMatchScore(inputAddress,m);
		
	}
	@Override
	public void decideCloseMatch(
			IMatchPreferences preferences,
			InternalCandidateAddress candidate,
			InternalMatcherConstants profile,
			ScoringAddress inputAddress) {
		// An address-point candidate is rejected when the input has no house number and the
		// candidate's number did not come from a place match.
		if((candidate instanceof NZL_InternalCandidateAddress) && (((NZL_InternalCandidateAddress)candidate).isNZLAddressPoint()) && !(candidate.isHouseNumberFromPlaceMatch())&& (StringUtils.isEmpty(inputAddress.getAddressNumber()))){
				candidate.setCloseMatchFlag(false);
				return;
		}
		
		if (preferences.getExactMatchPostalCode1()) {
			if (candidate.getPostCode1Score() != 1) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		if (preferences.getExactMatchPostalCode2()) {
			if (candidate.getPostCode2Score() != 1) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		if (preferences.getExactMatchStreetNameFields()) {
			if ((candidate.getMainAddressScore()!=1)
					||(candidate.getPreAddressScore()!=1)||(candidate.getPostAddressScore()!=1)
					||(candidate.getPreThoroughfareTypeScore()!=1)||(candidate.getPostThoroughfareTypeScore()!=1)
					||(candidate.getPreDirectionalScore()!=1)||(candidate.getPostDirectionalScore()!=1)) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		if (preferences.getExactMatchAddressNumber()) {
			if (candidate.getAddressNumberScore() != 1) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		if (preferences.getExactMatchAreaName1()) {
			if (candidate.getAreaName1Score() != 1) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		if (preferences.getExactMatchAreaName2()) {
			if (candidate.getAreaName2Score() != 1) {
				candidate.setCloseMatchFlag(false);
				return;
			}
		}
		if (preferences.getExactMatchAreaName3()) {
			// Area 3 still passes if either its direct or swapped score is exact. Failing that, it
			// passes only when the input has no area 4 and the swapped area-4 score is exact.
			if((candidate.getAreaName3Score() != 1) && (((NZL_InternalCandidateAddress)candidate).getSwappedAreaName3Score() != 1)){
				if (inputAddress.getAreaName4() == null && (((NZL_InternalCandidateAddress)candidate).getSwappedAreaName4Score() != 1)) {
					candidate.setCloseMatchFlag(false);
					return;
				}
				if (inputAddress.getAreaName4() != null) {
					candidate.setCloseMatchFlag(false);
					return;
				}
			}

		}
		if (preferences.getExactMatchAreaName4()) {
			// Mirror of the area-3 rule, with areas 3 and 4 exchanged.
			if((candidate.getAreaName4Score() != 1) && (((NZL_InternalCandidateAddress)candidate).getSwappedAreaName4Score() != 1)){
				if (inputAddress.getAreaName3() == null && (((NZL_InternalCandidateAddress)candidate).getSwappedAreaName3Score() != 1)) {
					candidate.setCloseMatchFlag(false);
					return;
				}
				if (inputAddress.getAreaName3() != null) {
					candidate.setCloseMatchFlag(false);
					return;
				}
			}

		}

		if (candidate.getCombinedAddressScore() < profile.getCloseMatchCutOff()) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		
		double additionalFieldsCutoff = profile.getAdditionalFieldsCutOff();
		// The location cutoff depends on which of area 3, area 4 and postcode the input supplies.
		// With both areas but no postcode, any exact area score lowers it to 0.49. Combinations
		// not listed keep the profile's cutoff.
		if((inputAddress.getAreaName4() != null) && (inputAddress.getAreaName3() != null) && (inputAddress.getPostCode1() == null)){
			if((candidate.getAreaName3Score() == 1) || (candidate.getAreaName4Score() == 1)
					|| (((NZL_InternalCandidateAddress)candidate).getSwappedAreaName3Score() == 1) || (((NZL_InternalCandidateAddress)candidate).getSwappedAreaName4Score() == 1)){
				additionalFieldsCutoff = 0.49;
			}
			else{
				additionalFieldsCutoff = ((NZL_InternalMatcherConstants)profile).getNoPostcodeExemptionCutOff();
			}
		}
		else if((inputAddress.getAreaName3() != null) && (inputAddress.getPostCode1() != null) && (inputAddress.getAreaName4() == null)){
			additionalFieldsCutoff = ((NZL_InternalMatcherConstants)profile).getNoSuburbExemptionCutOff();
		}
		else if((inputAddress.getAreaName4() != null) && (inputAddress.getPostCode1() != null) && (inputAddress.getAreaName3() == null)){
			additionalFieldsCutoff = ((NZL_InternalMatcherConstants)profile).getNoTownExemptionCutOff();
		}
		else if((inputAddress.getAreaName4() != null) && (inputAddress.getPostCode1() != null) && (inputAddress.getAreaName3() != null)){
			// With all three location fields given and a candidate postcode score of 0, a fixed
			// 0.659 replaces the profile's all-locations cutoff.
			if(candidate.getPostCode1Score() == 0.0){
				additionalFieldsCutoff = 0.659;
			}
			else{
				additionalFieldsCutoff = ((NZL_InternalMatcherConstants)profile).getAllLocationsExemptionCutOff();
			}
		}
		if ((candidate.getCombinedAdditionalFieldScore() < additionalFieldsCutoff)) {
			candidate.setCloseMatchFlag(false);
			return;
		}
		// When falling back to a street centroid is preferred, a point-level candidate with an
		// inexact house number is rejected.
		if(candidate.isPointLevelCandidate() && (candidate.getAddressNumberScore()!= 1) 
				&&(preferences.isFallbackToStreetCentroid())){
			candidate.setCloseMatchFlag(false);
			return;
		}
		candidate.setCloseMatchFlag(true);
	}
	
	@Override
	public boolean removeSecondCandidate(
			InternalCandidateAddress candidate1,
			InternalCandidateAddress candidate2) {
		
		if(!stringEquals(candidate1.getPostCode1(), candidate2.getPostCode1())){
			return false;
		}
		
		if(!stringEquals(candidate1.getAreaName4(), candidate2.getAreaName4())){
			return false;
		}

		if(!stringEquals(candidate1.getAreaName3(), candidate2.getAreaName3())){
			return false;
		}
		
		if(candidate1.getPlaceNameScore() != candidate2.getPlaceNameScore()){
			return false;
		}
		
		if(candidate2.getAddressNumberScore() != 0.0){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Two nulls count as equal and a single null as unequal. Otherwise the strings are compared
	 * ignoring case.
	 */
	private boolean stringEquals(String s1, String s2){
		if(s1 == null && s2 == null){
			return true;
		}
		if(s1 == null || s2 == null){
			return false;
		}
		
		return s1.equalsIgnoreCase(s2);
	}
}
