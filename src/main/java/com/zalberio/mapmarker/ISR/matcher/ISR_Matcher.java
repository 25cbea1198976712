package com.zalberio.mapmarker.ISR.matcher;

import com.zalberio.mapmarker.ISR.util.ISR_Utils;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Map;

/**
 * The ISR_Matcher class extends the CGGEMatcher1 class in order to do some minor ISR specific postprocessing of matching.
 * Classes that extend CGGEMatcher1 will fetch all the work from CGGEMatcher1 and will be given another chance to modify
 * the results.
 */
public class ISR_Matcher extends CGGEMatcher1
{
	
    // Number of characters in a complete Israel postcode.  eg "1654400" is 7 characters
    private static final int FULL_POSTALCODE_LENGTH = 7;

    
    /**
     * Create a new ISR_Matcher.
     */
    public ISR_Matcher() 
    {
        // Replaces the inherited adjuster so postal code fields are left alone when insignificant
        // word matches are adjusted.
        m_fieldScoreAdjuster = new ISRFieldScoreAdjuster();
    }
    
    

    /**
     * The check to see if a non-mandatory noncloseMatcch should be made into a close match.  
     * 
     * The ISR specific checks are:
     * 1/ must be an address,
     * 2/ must have a postcode match > 0.88
     * 3/ area name 3 score >= 0.9
     * 4/ street score is >= 0.9
     * 5/ a house number mismatch is allowed unless the address number must match or exact mode is used
     * 
     */
    @Override
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException
    {
    	// The base result is kept and returned unchanged whenever any of the ISR conditions below
    	// is not met.
    	boolean closeMatch = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
    	
    	// Any of these options makes the relaxed rule unavailable, so only the base decision
    	// applies.
    	boolean anMustMatch = "ExactMode".equals(options.getMatchMode()) 
    	    	|| options.isMustMatchAreaName3()
    	    	|| options.isMustMatchPostCode() 
    	    	|| options.isMustMatchAreaName1();
    	
    	// The relaxed rule only applies to address type 1 candidates that the base matcher did not
    	// already accept.
    	if(closeMatch || anMustMatch || scoringAddr.getAddressType() != 1)
    		return closeMatch;
    	
    	FieldScore pcScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
    	FieldScore acrFieldScore = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
    	FieldScore houseScore = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
    	double combinedStreetScore = scoringAddr.getCombinedStreetScore();
    	
    	boolean rejectForHouse = false;
    	// In exact mode only an imperfect house score rejects; a missing house score does not.
    	if(options.isMustMatchAddressNumber() || ("ExactMode".equals(options.getMatchMode()) && (houseScore != null) && (houseScore.m_value != 1.0))) {
    		rejectForHouse = true;
    	}
    	
    	//PC > 0.88, City/area >= 0.9, street >= 0.9 , allow a house number mismatch
    	if((pcScore != null) && (acrFieldScore != null) && !rejectForHouse && (pcScore.m_value > 0.88) && (acrFieldScore.m_value >= 0.9) && (combinedStreetScore >= 0.9))
    	{
    		closeMatch = true;
    		scoringAddr.setCloseMatch(closeMatch);
    		// Both scores are raised to exactly the cutoff, not above it, so the candidate just
    		// reaches close match level.
    		scoringAddr.setCombinedPostalScore(matchOptions.getCloseMatchCutoff());
    		scoringAddr.setCombinedScore(matchOptions.getCloseMatchCutoff());
    	}
    	return closeMatch;

    }
    
    /**
     * Compare postal code field score.
	 * If the parser returned words from GF4 but not from PC then use the first 5 pc digits from GF4 to see if they match
     * @param addr The scoring item containing the candidate postcode
     * @param parsedAddr the parsed address to score
     * @param currentScores The scores calculated so far
     * @param matchingOptions The matching parameters
     * @param scorer Used to calculate the string match scores
     * @return the resulting score
     */
    @Override
    protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType,FieldScore> currentScores, MatchingOptions matchingOptions, ICGGEScorer scorer)
	{
		FieldScore postalScore = super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);
		
		// Only an imperfect score with input words in GF4 and a candidate postcode is retried
		// against the five digit prefix.
		if(postalScore.m_value < 1.0 && parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null && addr.getField(FieldType.POST_CODE_FIELD_TYPE) != null)
		{
			// A candidate postcode of 7 characters is already complete, so only shorter ones are
			// compared by prefix.
			String candidateFullPC = ISR_Utils.getStringFromAddressWordArray(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
			
			if(!MMUtils.isEmpty(candidateFullPC) && candidateFullPC.length() < FULL_POSTALCODE_LENGTH)
			{
				// The address has a partial postcode and also has some digits in GF4.  
				// In ISR, the first few digits of GF4 relate to the postcode.
				// see if 5 first digits of GF4 match the input PC.  
				AddressWord[] GF4 = parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE);
				// Updates postalScore in place; nothing is returned.
				scorePostCode1 (addr, postalScore, GF4);
			}
		}
		else if(postalScore.m_value == 1.0 && parsedAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) != null)
		{
				// This branch does not check that the candidate has a postcode field before
				// reading it.
				String candidateFullPC = ISR_Utils.getStringFromAddressWordArray(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
				
				// A perfect match on a partial candidate postcode is capped below 1.0, e.g. a 5
				// digit candidate scores 0.99 and is not marked matched.
				if(candidateFullPC.length() != FULL_POSTALCODE_LENGTH)
				{
					postalScore.m_value = 0.99;
					postalScore.m_matched = false;
					postalScore.m_perfectInputWords = new IntArray(1, 0);
				}
		}
		return postalScore;
	}
    
    
	/**
	 * Scores the words of a field and then tries to improve an AN3 score using word alternates
	 * @param parserWords
	 * @param fieldValue
	 * @param type the FIeldType
	 * @param score previous score that scoring may build on
	 * @param scorer the scorer 
	 */
	@Override
	protected FieldScore scoreAddressWords(AddressWord[] parserWords, InternalFieldValue fieldValue, FieldType type, FieldScore score, ICGGEScorer scorer) {

		// The AN3 adjustment runs on the base score and may rescore with substituted words.
		score = super.scoreAddressWords(parserWords, fieldValue, type, score, scorer);
		adjustArea3FieldScore(parserWords, fieldValue, score, type, scorer);
		
		return score;
	}
	
	/**
	 * Check whether a near-perfect AN3 score can be improved by substituting
	 * the first alternate of one of the parser's words.
	 */
	protected void adjustArea3FieldScore(AddressWord[] parserWords, InternalFieldValue fieldValue, FieldScore score, FieldType type, ICGGEScorer scorer) {
		
		// Only non-empty AN3 word lists with an existing score are considered.
		if(score == null || type != FieldType.AREA_NAME_3_FIELD_TYPE || parserWords == null || parserWords.length <= 0)
			return ;
		
		FieldScore savedScore = new FieldScore();
		// A copy is taken because later rescoring may modify the same score object.
		savedScore.copy(score);
		double scorevalue = score.m_value;
		// Scores of 1.0 cannot improve and scores of 0.7 or lower are not retried.
		if(scorevalue > 0.7 && scorevalue < 1) {
			// we want to see if we can better the score for AN3 now by substituting in a "better" alternate of one word.
			// Do this by going through each word in parserWords that has an alternate and substituting it's first
			// alternate for the word and call super.scoreAddressWords again.
			// If the score is now higher, there's an even better alignment and so we should just return the score that
			// we did, otherwise just return the original score
			for(int i = 0; i < parserWords.length; i++) {
				AddressWord awd = parserWords[i];
				if(awd.hasAlternates()) {
					// The original word is restored after each trial so the caller's array is left
					// as it was.
					AddressWord save = new AddressWord(awd);
					AddressWord[] alts = awd.getAlternates().get(0).getAltWords();
					if(alts != null) {
						parserWords[i] = alts[0];
						// The rescore builds on the current score, which may already hold the
						// result of an earlier trial.
						score = super.scoreAddressWords(parserWords, fieldValue, type, score, scorer);
						// On the first improvement the new score is kept and the remaining words
						// are not tried.
						if(score.m_value > savedScore.m_value)
						{
							parserWords[i] = save;
							return;
						}
						parserWords[i] = save;
					}
				}
			}
			// If we got out of this loop, we didn't get a better score, so restore the old score
			score = savedScore;
		}
	}
	

	/**
	 * Score the post code matches amongst the input words and the gazetteer word
	 * @param addr Item holding the combined postcode 
	 * @param postalScore
	 * @param GF4 An array of words in the parser that are probably part of the postcode
	 */
	private void scorePostCode1(ScoringItem addr, FieldScore postalScore, AddressWord[] GF4) {
		
		// Both sides are reduced to their first five digits, and an empty prefix on either side
		// never counts as a match.
		String inputtedPC = ISR_Utils.getInitialFiveDigitPC(GF4);
		String candPC = ISR_Utils.getInitialFiveDigitPC(addr.getField(FieldType.POST_CODE_FIELD_TYPE).getFieldValue());
		if(!MMUtils.isEmpty(inputtedPC) && !MMUtils.isEmpty(candPC) && inputtedPC.equals(candPC))
		{
			// A prefix match gives 0.99, a near match just below perfect that is not marked
			// matched.
			postalScore.m_value = 0.99;
			postalScore.m_matched = false;
			postalScore.m_perfectInputWords = new IntArray(1, 0);
		}
		
	}

	/**
	 * Runs the standard score adjustments and then lowers the AN3 score
	 * of geographic candidates where needed.
	 */
	@Override
	protected void adjustScores(InternalScoringAddress cand, ParsedAddress pAddr, MatchingOptions matchingOptions) {
		
		// The base adjustments run first so the geographic check sees their results.
		super.adjustScores(cand, pAddr, matchingOptions);
		adjustAN3ScoreForGeographic(cand, pAddr, matchingOptions);
	}
	
	/**
	 * Lower the AN3 score of a geographic candidate that has an AN3 but no AN4 when
	 * the parser's AN3 words do not line up with the matched words of the gazetteer's AN3.
	 * The parser will sometimes "get it wrong" because the input city name is 2 words with the first word
	 * also being part of an AN4 and therefore the parser thinks the last word of the input city is
	 * the correct AN3 when really it's the first word.
	 * In that case the AN3 score and the combined score are set below the close match cutoff.
	 * @param scoringAddress 
	 * @param pAddr 
	 * @param matchingOptions 
	 */
	protected void adjustAN3ScoreForGeographic(InternalScoringAddress scoringAddress, ParsedAddress pAddr,
			MatchingOptions matchingOptions) {
		
        // Only address type 3 candidates with an AN3 and no AN4 are checked, and only when their
        // AN3 score already reaches the cutoff.
        if(scoringAddress.getAddressType() == 3) {
        	InternalFieldValue AN4Ifv = scoringAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        	InternalFieldValue AN3Ifv = scoringAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
        	boolean hasAN3 = AN3Ifv != null && !AN3Ifv.isEmpty();
        	boolean hasAN4 = AN4Ifv != null && !AN4Ifv.isEmpty();
        	boolean an3Relevant = !hasAN4 && hasAN3;
        	FieldScore an3Score = scoringAddress.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
        	if (an3Relevant && (pAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null) && an3Score != null && an3Score.m_value >= matchingOptions.getCloseMatchCutoff()) {
        		AddressWord[] words = pAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
        		InternalFieldValue candAN3 = scoringAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE); 
                AddressWord[] candAN3wds = (candAN3 == null || candAN3.isEmpty())? null : candAN3.getFieldValue();
                // case1 applies with 2 or more input words against a single gazetteer word; case2
                // applies when both have the same count of 2 or more.
                boolean case1 = (words.length > 1 && candAN3wds != null && candAN3wds.length == 1);
                boolean case2 = (words.length > 1 && candAN3wds != null && candAN3wds.length == words.length);
                if ((case1 && an3Score.m_matchedInputWords.size() == 1
                		&& an3Score.m_matchedInputWords.get(0) == words.length-1) 
                		 || 
                	(case2 && an3Score.m_matchedInputWords.size() != words.length)) {
                	// case1: if there are 2 or more words in the parser and 1 word in the gaz' and only the last word in the parser
                    //          is in the list of matched words, then we should lower the score.
                	// case2: if there are same number of words (2 or more) as in the parser and gaz' but not all of the ones in the parser
                	//        are in the matched words list, then we should lower the score.
                	// We need to lower the AN3 score (field score) and the combined score
                	// and also reflect the lowering of the AN3 score by setting the m_matched flag to false.
                	an3Score.m_value = matchingOptions.getCloseMatchCutoff()-0.1;
                	// Both scores go to cutoff minus 0.1, e.g. 0.8 with a cutoff of 0.9, so the
                	// candidate falls below close match.
                	scoringAddress.setCombinedScore(matchingOptions.getCloseMatchCutoff()-0.1);
                	an3Score.m_matched = false;
                }
        	}
        }
	}

}
