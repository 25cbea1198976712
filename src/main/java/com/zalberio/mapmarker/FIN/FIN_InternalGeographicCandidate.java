/*
 * Scores one geographic reference candidate against a parsed input address field by field, and
 * turns it into an output CandidateAddress. For each area name, when the primary name does not
 * score exactly 1.0 and the input is non-empty, the alternate names in the record's
 * FIN_GeoInfoRecord are tried. The index of an alternate that wins is kept in a matchedAltAreaName
 * field. toCandidateAddress and the matchedAreaNameAlias methods read those indices, so they
 * reflect alternates only after scoring has run. scoreCandidate runs the base scoring, tries
 * swapping input AN2 and AN3, assigns fixed scores where the candidate field is blank, then scores
 * the postcode. compareTo ranks candidates by close match, dictionary bonus, combined score and
 * then the individual field scores.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoRecord;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import org.apache.commons.lang3.StringUtils;

public class FIN_InternalGeographicCandidate extends InternalGeographicCandidate {

	/**
	 * Scores are tested with == against this value, so only exactly 1.0 counts as a match; a score
	 * of 0.999, for example, still starts the alternate-name search.
	 */
	private static final double EXACT_CLOSE_MATCH_SCORE = 1.00;
	/**
	 * An alternate must score strictly above this to replace the current score; with a primary
	 * score of 0.5, an alternate scoring 0.65 is ignored.
	 */
	private static final double ALTERNATE_SCORING_THRESHOLD = 0.7;



	/**
	 * Each index points into the matching alternate array of the record, or is -1 when no
	 * alternate beat the primary name; scoreAlternateAreaName supplies the value.
	 */
	int matchedAltAreaName1Index = -1;
	int matchedAltAreaName2Index = -1;
	int matchedAltAreaName3Index = -1;
	int matchedAltAreaName4Index = -1;		


	/**
	 * Applied at the end of scoreCandidate when the input has the field but the candidate's field
	 * is empty, so a missing reference value scores 0.8 instead of whatever the scorer produced.
	 */
	private static final double m_blankCandFieldScoreAN2 = .8d;
	private static final double m_blankCandFieldScoreAN3 = .8d;
	private static final double m_blankCandFieldScoreAN4 = .8d;

	/**
	 * Bar used both by the AN2/AN3 swap in scoreCandidate and by the single-line AN4 fallback in
	 * scoreAreaName4; a trial score must exceed 0.85.
	 */
	private static final double m_minScoreToAllowSwap = .85d;
	
	
	/**
	 * Set by scorePostCode1 to 1.0 on an exact match, to a multiple of 0.2 for digit matches, or
	 * to 0.0 for non-numeric codes; left unchanged when either postcode is null.
	 */
	private double m_postCodeScore = 0.0d;
	

	/**
	 * Default Constructor. Sets the FIN string scorer.
	 */
	public FIN_InternalGeographicCandidate() {
		super();
		// Every scoreString call in this class goes through this scorer.
		setStringScorer(FIN_ScoringHelper.getStringScorer());
	}




	/**
	 * Converts an InternalGeographicCandidate associated with the data into a
	 * standard CandidateAddress.
	 * 
	 * @param inputAddress 	Parsed input address used for this candidate
	 * @param constraints   The constraints used for the geocode
	 * @return CandidateAddress	Standard output form of this match candidate
	 */
	public CandidateAddress toCandidateAddress(Address inputAddress, IConstraints constraints) {

		CandidateAddress candidate = new CandidateAddress();

		// Primary names go in first; the block below overwrites any field whose alternate won
		// during scoring.
		candidate.setAreaName1(getAreaName1());
		candidate.setAreaName2(getAreaName2());
		candidate.setAreaName3(getAreaName3());
		candidate.setAreaName4(getAreaName4());

		candidate.setPostCode1(getPostCode());
				
		FIN_GeoInfoRecord geoInfoRecord = (FIN_GeoInfoRecord)getGeoInfoRecord();
		
		if (geoInfoRecord !=null) {
			// An index is non-negative only when scoreAlternateAreaName picked it from this
			// record's array, so it lies within that array's bounds.
			if (matchedAltAreaName1Index>=0) {
				candidate.setAreaName1(geoInfoRecord.getAltAreaName1Array()[matchedAltAreaName1Index]);
			}
			
			if (matchedAltAreaName2Index>=0) {
				candidate.setAreaName2(geoInfoRecord.getAltAreaName2Array()[matchedAltAreaName2Index]);
			}
			
			if (matchedAltAreaName3Index>=0) {
				candidate.setAreaName3(geoInfoRecord.getAltAreaName3Array()[matchedAltAreaName3Index]);
			}
			
			if (matchedAltAreaName4Index>=0) {
				candidate.setAreaName4(geoInfoRecord.getAltAreaName4Array()[matchedAltAreaName4Index]);
			}					
		}
		
		int precision = getPrecision();

		candidate.setCountry(getCountry());

		if (isCloseMatch()) {
			candidate.setCloseMatch();
		}

		// Match flags need an exact 1.0 score; AN1, AN2 and AN4 also need the input field to be
		// non-null, while AN3 checks only the score.
		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setCountryMatched();
		}

		if ((inputAddress.getAreaName1() != null) && 
				(getAreaName1Score() == EXACT_CLOSE_MATCH_SCORE)) {
			candidate.setAreaName1Matched();
		}

		if ((inputAddress.getAreaName2() != null) && 
				(getAreaName2Score() == EXACT_CLOSE_MATCH_SCORE)) {
			candidate.setAreaName2Matched();
		} 
		if (getAreaName3Score() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setAreaName3Matched();
		}         
		if ((inputAddress.getAreaName4() != null) && 
				(getAreaName4Score() == EXACT_CLOSE_MATCH_SCORE)) {
			candidate.setAreaName4Matched();
		} 

		if (getCountryScore() == EXACT_CLOSE_MATCH_SCORE) {
			candidate.setCountryMatched();
		}


		//
		// Without a centroid an empty location is returned rather than a null candidate.
		//

		// *** LOCATION PRECISION ***
		if (getCentroid() != null) {

			// *** LOCATION ***
			CoordSys clientCoordSys = constraints.getClientCoordinateSystemObject();
			// The centroid is held in WGS84 and is converted to the client coordinate system; the
			// SRS name comes from the same object, so location and coordinate string agree.
			candidate.setLocation(CoordConvertor.transformPointFromWGS84(clientCoordSys, getCentroid()));
			candidate.setCoordSysString(CoordSysUtilities.getSRSName(clientCoordSys));			
		} else {
			// In this branch the coordinate system string is left unset.
			candidate.setLocation(new DirectPosition());
		}
		
		candidate.setLocationPrecision(precision);

		// *** RESULT_CODE
		String geores = buildPrecisionCode(candidate);
		// The result code is built from the candidate as populated up to this point, including
		// location and precision.
		candidate.addKeyValueToAdditionalFields("RESULT_CODE", geores); 
		candidate.addKeyValueToAdditionalFields("StreetDataType",this.getVendorCode());
		if (geoInfoRecord != null && !StringUtils.isEmpty(geoInfoRecord.getPostCode())) {
			int count = geoInfoRecord.getPostCodeCount();
			// A stored count of 0 is reported as 1 because a non-empty postcode is present; any
			// other count passes through unchanged.
			if (count==0) count = 1;
			candidate.addKeyValueToAdditionalFields("POSTCODE_COUNT_IN_AREA", String.valueOf(count));
		}

		//
		// Set any fields that are common to the output of all candidate types
		// eg. validation status, etc.
		//
		candidate.setConfiguredDictionaryNumber(
				getDictionaryPriority()+1);

		// populate formatted location address
		populateFormattedLocationAddress( candidate );		

		return candidate;
	}
	
	
	
	/**
	 * Produces "postcode AN3" with a single space only when both are present; for example postcode
	 * "00100" with an empty AN3 gives "00100", and both empty gives "".
	 */
	public void populateFormattedLocationAddress( CandidateAddress candidate ) {
		StringBuilder sb = new StringBuilder();
		
		String postcode = candidate.getPostCode1();
		if (!StringUtils.isEmpty(postcode)) {
			sb.append(postcode);
		}
		
		String an3 = candidate.getAreaName3();
		if (!StringUtils.isEmpty(an3)) {
			if (sb.length()>0) sb.append(' ');
			sb.append(an3);
		}
		
		candidate.setFormattedLocationAddress(sb.toString());
	}
	

	public String toString() {

		return "\nFIN_InternalGeographicCandidate:" + 
		super.toString();

	}


	/**
	 * Override to handle the case where the input AN3 is the record's AN4.
	 */
	public void scoreAreaName3(Address inputAddress){
		double tempScore = 0.0d;
		double an3score = 0.0d;

		String in = inputAddress.getAreaName3();
		// The primary AN3 score is stored first; an alternate may raise it below, but never lowers
		// it.
		an3score = getStringScorer().
				scoreString(getAreaName3(), in);

		setAreaName3Score(an3score);

		if (an3score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((FIN_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName3Array();

			if (alts!=null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(an3score, in, alts);
				setAreaName3Score(scoreAndIndex.score);
				matchedAltAreaName3Index = scoreAndIndex.index;
			}
		}


		// This test uses the primary score, so an exact primary AN3 skips both the alternate and
		// AN4 checks.
		if (an3score == EXACT_CLOSE_MATCH_SCORE){
			return;
		}

		// Test for cases when the input is AN3 and the record has it as AN4
		if ((getAreaName3Score() != EXACT_CLOSE_MATCH_SCORE) &&
				(getAreaName4() != null)) {

			// Covers input AN3 naming what the record holds as AN4, for example an AN3 score of
			// 0.4 against an AN4 score of 0.9 gives AN3 0.9. No alternate index is recorded for
			// this case.
			tempScore = getStringScorer().
					scoreString(getAreaName4(), 
							inputAddress.getAreaName3());

			if (tempScore > getAreaName3Score()) {

				setAreaName3Score(tempScore);
			}


		}
	}


	/**
	 * Allow for alternate area names to be used for matching.
	 */
	public void scoreAreaName1(Address inputAddress){
        
		String in = inputAddress.getAreaName1();
		// Same pattern as AN2 and AN4: primary score, then alternates only if the score is not
		// exactly 1.0 and the input is non-empty.
		double score = getStringScorer().scoreString(getAreaName1(), in);		
		
		setAreaName1Score(score);
		
		if (score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((FIN_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName1Array();
			
			if (alts!=null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
				setAreaName1Score(scoreAndIndex.score);
				matchedAltAreaName1Index = scoreAndIndex.index;				
			}
		}

	}

	/**
	 * Allow for alternate area names to be used for matching.
	 */
	public void scoreAreaName2(Address inputAddress){

		String in = inputAddress.getAreaName2();
		double score = getStringScorer().scoreString(getAreaName2(), in);
		
		setAreaName2Score(score);
		
		if (score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((FIN_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName2Array();
			
			if (alts!=null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
				setAreaName2Score(scoreAndIndex.score);
				matchedAltAreaName2Index = scoreAndIndex.index;				
			}
		}

	}



	/**
	 * Computes the score for the AreaName4
	 */
	public void scoreAreaName4(Address inputAddress){

        String in = inputAddress.getAreaName4();
        
        
    	// if area name 4 is empty and ORIGINAL_SINGLE_LINE field is present then do special scoring.
    	// how it works: if the whole string is not a better match for area name 1 then we'll use the cand score
    	if (StringUtils.isEmpty(in)) {
    		// With AN4 missing from single-line input, the whole main address is scored against
    		// the record's AN4 and AN1. AN4 takes that score only if it beats AN1 and exceeds
    		// 0.85; for example, 0.9 against 0.6 sets 0.9, while 0.8 leaves the score unchanged.
    		if (inputAddress.getAdditionalFields().containsKey("ORIGINAL_SINGLE_LINE")) {
    			in = inputAddress.getMainAddress();
    			double score = getStringScorer().scoreString(getAreaName4(), in);
    			double otherscore = getStringScorer().scoreString(getAreaName1(), in);
    			if (score > otherscore && score>m_minScoreToAllowSwap) {
            		setAreaName4Score(score);
            	}
    		}
    		// An empty input AN4 never reaches the normal scoring below, so its score keeps
    		// whatever value it had before this call.
    		return;
    	}
    	
        

        double score = getStringScorer().scoreString(getAreaName4(), in);
		
		setAreaName4Score(score);
		
		if (score != EXACT_CLOSE_MATCH_SCORE) {
			String[] alts = ((FIN_GeoInfoRecord)getGeoInfoRecord()).getAltAreaName4Array();
			
			if (alts!=null && !StringUtils.isEmpty(in)) {
				ScoreAndIndex scoreAndIndex = scoreAlternateAreaName(score, in, alts);
				setAreaName4Score(scoreAndIndex.score);
				matchedAltAreaName4Index = scoreAndIndex.index;		
				// The local score is updated so that the first-word test below must beat the
				// better of primary and alternate.
				score = scoreAndIndex.score;
			}
			
			if (score!=EXACT_CLOSE_MATCH_SCORE) {
				// if the area name 4 field contains more than one string, decide based on the first string.
				int spaceIdx = in.indexOf(' ');
				if (spaceIdx>0) {
					String start = in.substring(0, spaceIdx);
					double testScore = getStringScorer().scoreString(getAreaName4(), start);
					if (testScore>score) {
						setAreaName4Score(testScore);						
					}
				}								
			}
		}
	}


	public void scoreCandidate(Address inputAddress, String excludeChars) {
		// The base scoring runs first; the AN2 and AN3 scores read below are its results.
		super.scoreCandidate(inputAddress, excludeChars);

		// Emptiness is captured before the swap, because a swap flips these flags for the
		// blank-field rules further down.
		boolean inputAN2isEmpty = StringUtils.isEmpty(inputAddress.getAreaName2());
		boolean inputAN3isEmpty = StringUtils.isEmpty(inputAddress.getAreaName3());
		boolean inputAN4isEmpty = StringUtils.isEmpty(inputAddress.getAreaName4());

		// swap AN2 AN3 if they match better that way

		String origAN2 = inputAddress.getAreaName2();
		double an2Score = getAreaName2Score();

		String origAN3= inputAddress.getAreaName3();
		double an3Score = getAreaName3Score();

		// The swap is tried only when neither AN2 nor AN3 is exact and input AN2 is present.
		if (an2Score!=EXACT_CLOSE_MATCH_SCORE && an3Score!=EXACT_CLOSE_MATCH_SCORE) {
			if (!inputAN2isEmpty) {
				// The input address is mutated temporarily: input AN2 is scored as AN3, then the
				// original is restored. This call overwrites the AN3 score and can set
				// matchedAltAreaName3Index.
				inputAddress.setAreaName3(origAN2);

				scoreAreaName3(inputAddress);

				inputAddress.setAreaName3(origAN3);

				double score = getAreaName3Score();

				// this always overwrites an3. all or nothing...

				// always swap the fields in the case that the input AN3 was empty
				if (score>an2Score && score>m_minScoreToAllowSwap) {
					// With no input AN3, the two scores are exchanged directly, and the flags are
					// flipped so the blank-field rules treat AN3 as the supplied field.
					if (inputAN3isEmpty) {
						// swap the fields
						setAreaName2Score(score);
						setAreaName3Score(an2Score);
						inputAN2isEmpty = true;
						inputAN3isEmpty = false;
					} else {
						// Otherwise input AN3 is scored against the record's AN2 the same way, the
						// input is restored, and the two results are crossed over.
						inputAddress.setAreaName2(origAN3);
						scoreAreaName2(inputAddress);
						inputAddress.setAreaName2(origAN2);

						setAreaName3Score(getAreaName2Score());
						setAreaName2Score(score);
					}
				} else {
					// When the swap is rejected, both original scores are restored, undoing the
					// overwrite made by scoreAreaName3.
					setAreaName2Score(an2Score);
					setAreaName3Score(an3Score);
				}
			}
		}
		
		// These run after the swap, so they use the possibly flipped emptiness flags.
		if (!inputAN2isEmpty && StringUtils.isEmpty(getAreaName2())) {
			setAreaName2Score(m_blankCandFieldScoreAN2);
		}
		
		if (!inputAN3isEmpty && StringUtils.isEmpty(getAreaName3())) {
			setAreaName3Score(m_blankCandFieldScoreAN3);
		}
		
		if (!inputAN4isEmpty && StringUtils.isEmpty(getAreaName4())) {
			setAreaName4Score(m_blankCandFieldScoreAN4);
		}
		
		
		// The postcode is scored last; its result goes to m_postCodeScore rather than the base
		// score fields.
		scorePostCode1(inputAddress);

	}
	
	
	
	public void scorePostCode1(Address inputAddress){
        String inputPostCode = inputAddress.getPostCode1();
        
        // A null postcode on either side returns before any assignment.
        if (inputPostCode==null) return;
        
        
        String myPostcode = ((FIN_GeoInfoRecord)getGeoInfoRecord()).getPostCode();
        
        if (myPostcode==null) return;
        
        if (myPostcode.equals(inputPostCode)) {
            m_postCodeScore = 1.0d;
            return;
        }
        // otherwise, score by matching digits in each of the five positions
        try { 	
	        // Parsing drops leading zeros, and each of the last five decimal digits that matches
	        // adds 0.2. For example, "00100" against "00180" parses to 100 and 180, matches four
	        // positions and gives 0.8. The first test, p/10000, includes all higher digits.
	        int p1 = Integer.parseInt(myPostcode);
	        int p2 = Integer.parseInt(inputPostCode);
	        double diffScore = 0.0;
	
			diffScore  += (p1/10000 == p2/10000)?0.20d:0.0d;
			diffScore  += (p1%10000/1000 == p2%10000/1000)?0.20d:0.0d;
			diffScore  += (p1%1000/100 == p2%1000/100)?0.20d:0.0d;
			diffScore  += (p1%100/10 == p2%100/10)?0.20d:0.0d;
			diffScore  += (p1%10 == p2%10)?0.20d:0.0d;
			
			m_postCodeScore = diffScore;
        } catch (NumberFormatException nex) {
        	// A postcode on either side that is not an int, such as one containing letters, scores
        	// 0.0.
        	m_postCodeScore = 0.0d;
        }
	}	


	public int compareTo(Object o2) {

		// o2 must be an InternalGeographicCandidate or the cast throws. A positive result means
		// this candidate ranks higher.
		InternalGeographicCandidate candidate2 = (InternalGeographicCandidate)o2;

		// close-but-not-close candidates rank below the closes
		if (isCloseMatch() != candidate2.isCloseMatch()) {
			// one is close, return that one.
			return (isCloseMatch() ? 1 : -1);
		}

		// The dictionary bonus decides early only when both candidates are close matches;
		// otherwise it is the last tie-breaker, near the end.
		if (isCloseMatch() && candidate2.isCloseMatch()) {
			if (hasDictionaryBonus() != candidate2.hasDictionaryBonus()) {
				return (hasDictionaryBonus() ? 1 : -1);
			}
		}


		// Comparisons are exact on doubles, in this order: combined score, AN1 to AN4, country,
		// precision.
		if (getCombinedScore() > candidate2.getCombinedScore()) {
			return 1;
		}

		if (getCombinedScore() < candidate2.getCombinedScore()) {
			return -1;
		} 

		// ***************************** SCORES ARE EQUAL ******************************
		if (getAreaName1Score() > candidate2.getAreaName1Score()) {
			return 1;
		}

		if (getAreaName1Score() < candidate2.getAreaName1Score()) {
			return -1;
		}

		if (getAreaName2Score() > candidate2.getAreaName2Score()) {
			return 1;
		}

		if (getAreaName2Score() < candidate2.getAreaName2Score()) {
			return -1;
		}

		if (getAreaName3Score() > candidate2.getAreaName3Score()) {
			return 1;
		}

		if (getAreaName3Score() < candidate2.getAreaName3Score()) {
			return -1;
		}

		if (getAreaName4Score() > candidate2.getAreaName4Score()) {
			return 1;
		}

		if (getAreaName4Score() < candidate2.getAreaName4Score()) {
			return -1;
		}

		if (getCountryScore() > candidate2.getCountryScore()) {
			return 1;
		}

		if (getCountryScore() < candidate2.getCountryScore()) {
			return -1;
		}

		// A higher precision value ranks higher.
		if (getPrecision() > candidate2.getPrecision()) {
			return 1;
		}

		if (getPrecision() < candidate2.getPrecision()) {
			return -1;
		}
		
		// check if one of them is user dict.
		if (hasDictionaryBonus() != candidate2.hasDictionaryBonus()) {
			return (hasDictionaryBonus() ? 1 : -1);
		}
		
		
		// Candidates equal on every criterion compare as 0.
		return 0;

	}


	/**
	 * True only when an alternate name beat the primary name for this field during scoring.
	 */
	public boolean matchedAreaName1Alias() {
		return matchedAltAreaName1Index>=0;
	}

	public boolean matchedAreaName2Alias() {
		return matchedAltAreaName2Index>=0;
	}

	public boolean matchedAreaName3Alias() {
		return matchedAltAreaName3Index>=0;
	}

	public boolean matchedAreaName4Alias() {
		return matchedAltAreaName4Index>=0;
	}	


	/**
	 * The bar keeps rising: each alternate must beat the best score so far, starting at the
	 * primary score, and exceed 0.7. For a primary of 0.6 and alternates scoring 0.65, 0.8 and
	 * 0.75, the result is 0.8 at index 1. When nothing wins, the method returns the primary score
	 * and -1.
	 */
	private ScoreAndIndex scoreAlternateAreaName(double bestScore,
			String input, String[] alts) {
		int altIndex = -1;		
		
		
		for (int idx=0;idx<alts.length;idx++) {
			
			String alt = alts[idx];
			
			double altScore = getStringScorer().scoreString(alt, input);
			
			if (altScore > bestScore && altScore>ALTERNATE_SCORING_THRESHOLD) {
				bestScore = altScore;
				altIndex = idx;
				// break if we've hit a match
				if (bestScore==EXACT_CLOSE_MATCH_SCORE) break;
			}
		}
		
		return new ScoreAndIndex(bestScore,altIndex);				
	}


	/**
	 * A pair holding the winning score and its array index, where -1 means the primary name
	 * stands.
	 */
	private class ScoreAndIndex {
		
		public ScoreAndIndex(double score, int idx) {
			this.score = score;
			this.index = idx;
		}
	
		int index = -1;
		double score = 0;
		
	}
	
}
