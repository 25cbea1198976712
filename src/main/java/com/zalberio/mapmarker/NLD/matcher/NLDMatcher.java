/*
 * Extends the shared matcher with NLD rules for postcode scoring, extended postcode searches and
 * ranking. scorePostCode retries an imperfect postcode score with a 4-character prefix of parsed
 * or probable postcodes and with the GENERIC_FIELD_1 words, keeping the best. A candidate found
 * through a 2-character postcode search can get a street score of 1 on special six-digit requests.
 * Its combined score is zeroed unless the house number matches. Close-match status is adjusted
 * after the base check, and merged lists are ordered with NLDInternalScoringAddressComparator.
 */
package com.zalberio.mapmarker.NLD.matcher;

import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.ScoringItem;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NLDMatcher extends CGGEMatcher1 {

	public NLDMatcher(){
		super();
	}
	
	@Override
	protected FieldScore scorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores, 
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		
		FieldScore score = super.scorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer);
		
		// A value of exactly 1 is a perfect postcode match; each retry below runs only when the
		// base score falls short of it and is kept only if strictly higher.
		if(score.m_value != 1){ 
			
			AddressWord[] pcWords = parsedAddr.getField(FieldType.POST_CODE_FIELD_TYPE);
			Iterator<PostCode> pcProbableIt = null;
			
			// With no parsed postcode field, each probable postcode is tried in turn; the m_value
			// check stops further rescoring once one reaches 1.
			if(pcWords == null){
				
				List<PostCode> pcProbables = parsedAddr.getProbablePostcodes();
				if(pcProbables != null){
					pcProbableIt = pcProbables.iterator();
					while(pcProbableIt.hasNext()){
						pcWords = pcProbableIt.next().getWords();
						if(score.m_value != 1 && pcWords != null && pcWords.length > 0){
							FieldScore pcScore = rescorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer, score,
									pcWords);
							if(pcScore.m_value > score.m_value){
										score = pcScore;
							}
						}
					}
				}
			}else{
					FieldScore pcScore = rescorePostCode(addr, parsedAddr, currentScores, matchingOptions, scorer, score,
						pcWords);
					if(pcScore.m_value > score.m_value){
					score = pcScore;
					}

			}
		}
		
		// compare to variant 
		
		if(score.m_value != 1 && parsedAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE) != null){
		
			FieldScore pcScore = new FieldScore();
			
			// Scores the GENERIC_FIELD_1 words against the candidate's post-code words into a
			// fresh FieldScore.
			scoreAddressWords(parsedAddr.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE), addr.getField(FieldType.POST_CODE_FIELD_TYPE), 
					FieldType.POST_CODE_FIELD_TYPE, pcScore, scorer);

		if(pcScore.m_value > score.m_value){
			score = pcScore;
		} 
			
		} 
			
		return score;
	}

	
	/**
	 * Rescores a copy of the parsed address whose postcode is replaced by the 4-character word,
	 * calling super.scorePostCode so these retries do not recurse; when no word is long enough the
	 * fresh FieldScore is returned unscored.
	 */
	private FieldScore rescorePostCode(ScoringItem addr, ParsedAddress parsedAddr, Map<FieldType, FieldScore> currentScores,
				MatchingOptions matchingOptions, ICGGEScorer scorer, FieldScore score, AddressWord[] pcWords){
		
			FieldScore pcScore = new FieldScore();
	
			AddressWord combinedWord = generateNewAddressWordforPC(pcWords);
			
			if(combinedWord != null){
				ParsedAddress pa = new ParsedAddress(parsedAddr.getCountry(), parsedAddr.getLanguage());
				pa.copy(parsedAddr);
				pa.setField(FieldType.POST_CODE_FIELD_TYPE, new AddressWord[]{combinedWord});
				pcScore = super.scorePostCode(addr, pa, currentScores, matchingOptions, scorer);
			} 

			return pcScore;

	
	}
	
	/**
	 * Builds the comparison word from the first 4 characters of a postcode word longer than 3,
	 * e.g. 1234AB becomes 1234, using the handler's parser and soundex and keeping the word's
	 * alternates. Each qualifying word overwrites the last, so the final one wins; null when none
	 * qualifies.
	 */
	AddressWord generateNewAddressWordforPC(AddressWord[] pcWords){
		
		AddressWord combinedWord = null;
		
		if(pcWords != null && pcWords.length >= 1) {
			// we need to create an address word from the first 4 chars that can be compared to the candidate with matching algs
			CGGEHandler handler			= CGGEHandler.getInstance(getDataSetInfo(),getCountry(),getLanguage());
			ICGGEParser parser          = handler.getParser();
			ICGGESoundex soundex        = handler.getSoundex();
			
			for(AddressWord pcWord : pcWords){
				if(pcWord.getWordLength() > 3){
					String postcode = String.valueOf(pcWord.getWordChars());
					combinedWord = parser.convertToAddressWord(postcode.substring(0, 4),
																									soundex);
					combinedWord.setAlternates(pcWord.getAlternates());
				}
			}
		}
		return combinedWord;
	}

	@Override
	protected void calculateCombinedStreetScore(InternalScoringAddress scoringAddr, ParsedAddress parsedAddress, MatchingOptions options) {

		// specialPC - 6 digit PC returns matches without housenumber
		if(searchedOnExtendedPC(scoringAddr) &&
				((NLD_ParsedAddress)parsedAddress).isSpecialSixDigitPCRequest()) {
			// full street score if the postcode matches and the street is missing or mismatched
			FieldScore pcScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
			// The cast in the condition is reached only after searchedOnExtendedPC is true, so
			// parsedAddress must then be an NLD_ParsedAddress. A street score under 0.01 counts as
			// a mismatch, and the early return skips the base calculation.
			if(pcScore != null && pcScore.m_value >= 1) {
				FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				if(streetScore == null || !streetScore.m_inputFieldPresent || streetScore.m_value < 0.01) {//stree not parsed or street mismatch
					scoringAddr.setCombinedStreetScore(1);
					return;
				}
			}
		}

		super.calculateCombinedStreetScore(scoringAddr, parsedAddress, options);
	}


	@Override
	public double calculateCombinedAddressScore(InternalScoringAddress scoringAddr, MatchingOptions matchOptions) {

		double combinedScore = super.calculateCombinedAddressScore(scoringAddr, matchOptions);

		// on an extended postcode search the score is dropped unless the house number matches
		if(searchedOnExtendedPC(scoringAddr)) {
			// Removal is the default: a candidate with no range loses its score, one whose first
			// range has no number score keeps it, otherwise the number must match or be a type
			// match with offset below the allowed maximum.
			boolean removeScore = true;
			InternalScoringRange range = scoringAddr.getRangeCount() > 0 ? scoringAddr.getRangeAt(0) : null;
			if(range != null) {
				AddressNumberScore score = (AddressNumberScore)range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
				if(score == null) {
					removeScore = false;
				}
				else if(score.m_matched ||
						(score.isTypeMatch() && score.getOffset() < matchOptions.getMaxAddressNumberOffsetAllowed())) {
					// dont remove score
					removeScore = false;
				}
			}
			if(removeScore) {
				// Both the stored combined score and the returned value become 0, so they agree.
				scoringAddr.setCombinedScore(0);
				combinedScore = 0;
			}
		}

		return combinedScore;
	}
	/**
	 * True when the first search word is a 2-character postcode word; a null or empty list gives
	 * false.
	 */
	private boolean searchedOnExtendedPC(InternalScoringAddress cand) {
		List<AddressWord> words = cand.getSearchWords();// what did the cand match on
		return words != null && words.size() > 0 &&
				words.get(0).m_wordType == FieldType.POST_CODE_FIELD_TYPE &&
				words.get(0).getWordLength() == 2;// only case is we have a 2 digit pc as truncated prefix...
	}
	

	@Override
	public boolean passMustMatchContraints(InternalScoringAddress scoringAddr, MatchingOptions matchOptions){
		
		  // Starts from the base result; the street rule below can only set it and the later
		  // address-number rule can only clear it, so an unmatched house number overrides the
		  // postcode rescue.
		  boolean isCloseMatch = super.passMustMatchContraints(scoringAddr,  matchOptions);

		  boolean isStreetPresentinSearchWord  = false;
		  List<AddressWord> addressSearchWords = scoringAddr.getSearchWords();
		  for(AddressWord addressWord : addressSearchWords) {
				if(FieldType.STREET_NAME_FIELD_TYPE.equals(addressWord.m_wordType)) {
					isStreetPresentinSearchWord = true;
					break;
				}
			}
		  
		// i.e. The must match constraint failed because the street was not in the input but 
		// we highly match the post codes anyway set this as a close match
		if(!isStreetPresentinSearchWord && matchOptions.getGeocodeOptions().isMustMatchStreetName() && 
				scoringAddr.getCombinedPostalScore() >= matchOptions.getCloseMatchCutoff()){
			isCloseMatch = true;
		}
	    if(matchOptions.getGeocodeOptions().isMustMatchAddressNumber()) {
	    	InternalScoringRange range = scoringAddr.getRangeCount() > 0 ? scoringAddr.getRangeAt(0) : null;
	    	if(range != null){
				
	    		AddressNumberScore numScore = (AddressNumberScore) range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
	    		// Applies only when the input held a house number and its weight is positive.
	    		if( numScore != null && numScore.m_inputFieldPresent &&
					  matchOptions.getFieldWeight(FieldType.ADDRESS_NUMBER_FIELD_TYPE) > 0)
				{
					if((numScore == null || !numScore.isMatched()))
					{
						isCloseMatch = false;
					}
				}
	    	}
	    }
		return isCloseMatch;
	}

	@Override
	public void mergeCandidates(InternalCandidateList candList1, InternalCandidateList candList2) {
		if(candList2 == null) return;
		int candCount1 = candList1.getCandidateCount();
		int candCount2 = candList2.getCandidateCount();
		// An empty first list adopts the second list object and its close-match count directly,
		// without copying.
		if(candCount1 == 0) {// none from first
			candList1.setCandidateList(candList2.getCandidateList());
			candList1.setNumberOfCloseMatches(candList2.getNumberOfCloseMatches());
		}
		else if(candCount2 > 0) {
			List<InternalScoringAddress> internalList1 = candList1.getCandidateList();
			List<InternalScoringAddress> internalList2 = candList2.getCandidateList();
			// Each candidate of the second list goes into a copy of the first at the index
			// MMUtils.nextInsertPosition computes with the reversed NLD comparator.
			LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>(internalList1);
			Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new NLDInternalScoringAddressComparator());
			for(int i = 0; i < candCount2; i++) {// insert into first list
				InternalScoringAddress scoringAddr = internalList2.get(i);
				int ndx = MMUtils.nextInsertPosition(tempCombinedList, scoringAddr, reverseComparator);
				tempCombinedList.add(ndx, scoringAddr);
			}
			// The first list object is cleared and refilled rather than replaced, then the
			// close-match counts of both lists are added.
			internalList1.clear();
			internalList1.addAll(tempCombinedList);
			candList1.setNumberOfCloseMatches(candList1.getNumberOfCloseMatches() + candList2.getNumberOfCloseMatches());
		}
	}
}
