/*
 * Refines the inherited close-match decision by comparing the input street name with the
 * candidate's street name. calculateCloseMatch first takes the parent's verdict, then joins the
 * input street words and the candidate's non-thoroughfare street words into strings. It raises the
 * candidate's street score when the input string contains the candidate string. A candidate with
 * number words then loses its close-match status if it still scores under the threshold, and the
 * final result is stored on the scoring address.
 */
package com.zalberio.mapmarker.BGR.matcher;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;

public class BGRMatcher extends CGGEMatcher1{
	
	/**
	 * Added in place to the candidate's street score; public and non-final, so a change applies to
	 * every instance.
	 */
	public static double STREET_SCORE_BOOST = 0.02;
	/**
	 * Lowest street score, checked after any boost, at which a candidate street with number words
	 * stays close: 0.91 becomes 0.93 and stays close, while 0.89 becomes 0.91 and is dropped.
	 */
	public static double STREET_SCORE_THRESHOLD = 0.92;
	
	public BGRMatcher() {
		super();
	}

	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddr, GeocodeOptions options, MatchingOptions matchOptions)
			throws CGGEInternalException {
		
		boolean isClose = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
		
		// Early returns skip the setCloseMatch call at the end.
		if(parsedAddr == null)
			return isClose;
		
		AddressWord[] inpAddressWords = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if(inpAddressWords == null)
			return isClose;
		
		//Get Input Street Field Value
		StringBuilder sb = new StringBuilder();
		String word = null;
		// Words are joined with no separator, so "MAIN ST" and "MAINST" give the same string.
		for(int i = 0; i < inpAddressWords.length; i++) {
			word = inpAddressWords[i].getWord();
			sb.append(word);
		}
		String inputStreetCombined = sb.toString();
		
		if(isClose) {
			
			InternalFieldValue streetField = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
			
			if(null == streetField)
				return isClose;
			
			if(score == null)
				return isClose;
			
			AddressWord[] streetAddressWords = streetField.getFieldValue();
			
			//Get Candidate Street Field Value, skipping thoroughfare type words
			sb = new StringBuilder();
			word = null;
			AddressWord streetWord;
			short wordAttrib;
			for(int i = 0; i < streetAddressWords.length; i++) {
				streetWord = streetAddressWords[i];
				wordAttrib = streetWord.getAttributes();
				if(!CodedWord.isThoroughfareTypeWord(wordAttrib)) {
					word = streetAddressWords[i].getWord();
					sb.append(word);
				}
			}
			// If every candidate word is a thoroughfare type, this string is empty and the
			// contains test below is then always true.
			String candStreetCombined = sb.toString();
			
			// Boost the street score when the input street contains the whole candidate street name
			if(inputStreetCombined.toUpperCase().contains(candStreetCombined.toUpperCase())) {
				// Changes the FieldScore held by the scoring address, so later readers of the
				// street score see the boosted value.
				score.m_value+= STREET_SCORE_BOOST;
			}
			
			// A candidate street with number words is only a close match when its score reaches the threshold
			for(int i = 0; i < streetAddressWords.length; i++) {
				streetWord = streetAddressWords[i];
				wordAttrib = streetWord.getAttributes();
				if(CodedWord.isNumber(wordAttrib) ||
						CodedWord.isNumeric(wordAttrib)){
					if(score.m_value < STREET_SCORE_THRESHOLD)
						isClose = false;
				}
			}
		}
		
		// Stored even when the parent already returned false.
		scoringAddr.setCloseMatch(isClose);
		return isClose;
	}
}
