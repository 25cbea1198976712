/*
 * Narrows the inherited close-match decision and adjusts range and postal scoring for candidates.
 * calculateCloseMatch can only turn a close match off. It does so for point candidates without an
 * address-number score, and when the candidate's key street words sound the same as the input
 * words that matched area 3 or area 1. scoreRange seeds each range with copies of the
 * address-level field scores before inherited range scoring. scoreRanges then copies range 0's
 * scores back onto the address, so later close-match checks read range-level scores.
 * scoreRangeAddressNumber tries to recover a house number from leftover street words when the
 * input has none. scorePostalFields raises a near-perfect area-4 score to 1.0.
 */
package com.zalberio.mapmarker.TUR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TURMatcher extends CGGEMatcher{

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.matcher.CGGEMatcher#calculateCloseMatch(com.zalberio.mapmarker.cgge.address.InternalScoringAddress, com.zalberio.mapmarker.cgge.address.ParsedAddress, com.zalberio.mapmarker.cgge.GeocodeOptions, com.zalberio.mapmarker.cgge.MatchingOptions)
	 * If the input has street information  and candidate is a point street . The housenumber(AN) ( input and Scored value) should match
	 * 
	 */
	@Override
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddr, GeocodeOptions options,
			MatchingOptions matchOptions) throws CGGEInternalException {
		
		// Nothing below sets isCloseMatch to true, so the inherited result can only be narrowed.
		boolean isCloseMatch = super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
		// Without search words the inherited result is stored unchanged.
		if ( isCloseMatch && ( scoringAddr.getSearchWords() != null ) ) {
		    if ((scoringAddr.getRangeCount() > 0) && 
	    		!scoringAddr.getRangeAt(0).isCloseMatch()) {
	    		// For a point candidate whose first range is not itself a close match, a missing
	    		// or zero address-number score cancels the close match.
	    		if (isPointCandidate(scoringAddr) ) {
	    				FieldScore score = scoringAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
	    				if ( score == null || score.m_value == 0.0 ) {
	    					isCloseMatch = false;
	    				}
	    		}
	    	}
		    if ( isCloseMatch ) {
		    	// The area-word check runs only while the match still stands.
		    	isCloseMatch = isStreetCandidateDueToAreaInformation(scoringAddr, parsedAddr, isCloseMatch);
		    }
		}
		// The decision is written onto the scoring address on every path, including when it is
		// unchanged.
		scoringAddr.setCloseMatch(isCloseMatch);
		
		return isCloseMatch;
	}
	
	/**
	 * Applies only when the street score is above 0.5 and the input has separate area fields. The
	 * candidate's significant or perfectly matched street words are compared with the input words
	 * that perfectly matched area 3, then area 1. A soundex match with either clears the close
	 * match.
	 */
	private boolean isStreetCandidateDueToAreaInformation(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddr, boolean isCloseMatch) {
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		if (( streetScore != null) && ( streetScore.m_value > 0.5) && parsedAddr.isSeparateAreaFields() ) {
			AddressWord[] streetSignificantWords = getSignificantAndPerfecetWords(streetScore);
			if ( streetSignificantWords != null && streetSignificantWords.length > 0) {
				if (matchStreetWithAn3(streetSignificantWords, scoringAddr)) {
					isCloseMatch = false;
				} else if (matchStreetWithAn1(streetSignificantWords, scoringAddr)){
					isCloseMatch = false;
				}
			}
		}
		return isCloseMatch;
	}

	private boolean matchStreetWithAn3(AddressWord[] streetSignificantWords, InternalScoringAddress scoringAddr) {
		return matchStreetWithAreaWords(streetSignificantWords, scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
	}

	private boolean matchStreetWithAn1(AddressWord[] streetSignificantWords, InternalScoringAddress scoringAddr) {
		return matchStreetWithAreaWords(streetSignificantWords, scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE));
	}

	/**
	 * An area score of 0.4 or less, or no score at all, counts as no match.
	 */
	private boolean matchStreetWithAreaWords(AddressWord[] streetSignificantWords, FieldScore score) {
		if (score != null && score.m_value > 0.4) {
			
			return compareAddressWordsArray(streetSignificantWords, getMatchedInputWord(score));
		}
		return false;
	}

	
	
	/**
	 * Keeps candidate order and takes each word that is significant or whose index is in
	 * m_perfectCandWords. A null candidate array gives an empty result.
	 */
	private AddressWord[] getSignificantAndPerfecetWords(FieldScore fs) {
		AddressWord[] candWords = fs.m_candWords;
		IntArray matchedInputWords = fs.m_perfectCandWords;
		List<AddressWord> significantWords = new ArrayList<AddressWord>();
		if ( candWords != null ) {
			for( int i = 0; i < candWords.length; i++ ) {
				AddressWord word = candWords[i];
				if (AddressWord.isSignificantWord(word) || matchedInputWords.contains(i)){
					significantWords.add(word);
				}
			}
		}
		
		return  significantWords.toArray(new AddressWord[0]);
	}

	/**
	 * Turns the perfect input-word indexes into the input words, in the iterator's order. An empty
	 * result never equals the non-empty street array, because lengths differ.
	 */
	private AddressWord[] getMatchedInputWord(FieldScore fs) {
		IntArray matchedInputWords = fs.m_perfectInputWords;
		AddressWord[] inputWords = fs.m_inputWords;
		List<AddressWord> matchedWords = new ArrayList<AddressWord>();
		if ( matchedInputWords != null && matchedInputWords.size() > 0 ) {
			 Iterator<Integer> itr = matchedInputWords.iterator();
			 while ( itr.hasNext() )  {
				 matchedWords.add(inputWords[itr.next().intValue()]);
			 }
		}
		return matchedWords.toArray(new AddressWord[0]);
	}

	/**
	 * The comparison depends on position: [A, B] against [B, A] fails unless A and B share a
	 * soundex code. Arrays of different lengths are never equal.
	 */
	private boolean compareAddressWordsArray ( AddressWord[] arr1, AddressWord[] arr2 ) {
		boolean isSame = false;
		if ( arr1.length == arr2.length ) {
			for (int i = 0; i < arr1.length; i++) {
				if (!arr1[i].getCodedWord().isSameSoundex(arr2[i].getCodedWord()) ) {
					return isSame;
				}
			}
			isSame = true;
		}
		return isSame;
	}

	@Override
	public void scoreRanges(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, 
			MatchingOptions matchingOptions, ICGGEScorer scorer){
		// After inherited range scoring, range 0's field scores replace the address-level ones.
		// This is how the point-candidate address-number score reaches calculateCloseMatch.
		super.scoreRanges(scoringAddr, parsedAddr, matchingOptions, scorer);
		Map<FieldType, FieldScore>scores = scoringAddr.getRangeAt(0).getFieldScores();
		if (  scores != null && scores.size() > 0) {
			scoringAddr.setFieldScores(scores)	;	
		}
	}
	
	/**
     * Attempts to score the postal fields.
     * <p> 
     * Internal
     *
     * @param scoringAddr The scoring address.
     * 
     * @param pAddr The parsed address.
     *  
     * @param matchingOptions The matching Options
     * 
     * @param scorer The scorer.
     */
    @Override
    protected void scorePostalFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr,
    		MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        super.scorePostalFields(scoringAddr, pAddr, matchingOptions, scorer);
        // Runs after the inherited postal scoring, because it reads the area-4 score that scoring
        // produced.
        promoteLocalityScore(scoringAddr);
        
    }
    
   
    @Override
    protected void scoreRange(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,	
    		ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {

		// copy field scores from candidate scoring address to scoring range
		Map<FieldType, FieldScore> scores = scoringAddr.getFieldScores();
		if (scores != null && scores.size() > 0) {
			FieldScore score;
			for (Iterator<Map.Entry<FieldType, FieldScore>> it = scores.entrySet().iterator(); it.hasNext();) {
				Map.Entry<FieldType, FieldScore> scoreEntry = it.next();
				score = scoreEntry.getValue();
				if (score != null) {
					// Each range gets its own FieldScore objects, so range-level changes to
					// m_value leave the address-level scores untouched.
					FieldScore clonedScore = new FieldScore();
					clonedScore.copy(score);
					scoringRange.setFieldScore(scoreEntry.getKey(), clonedScore);
				}
			}
		}

		// Inherited scoring runs after the copies are made and so starts from the address-level
		// values.
		super.scoreRange(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
	}
    
    @Override
    protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr, InternalScoringRange scoringRange,
			ParsedAddress pAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer) {
		// The range's address-number score is read only after the inherited scoring has set it.
		super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		AddressNumberScore addressNumberScore = (AddressNumberScore) scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		
		AddressNumber inputHouseNumber = pAddr.getAddressNumber();
		// Recovery applies only when the parsed input has no house number and the candidate is a
		// point.
		if (inputHouseNumber == null && isPointCandidate(scoringAddr)) {
			
			String hnrNumberToScore ="";
			// If the range score has no input address number, a number is inferred from the street
			// words. Otherwise the else branch keeps the existing score and forces it to 1.0.
			if (addressNumberScore == null || addressNumberScore.getInputAddressNumber() == null || StringUtils.isEmpty(addressNumberScore.getInputAddressNumber().toString())) {
				List<String> addressNumberList = getHNRListFromProbableHRN(pAddr, scoringAddr);
				if (addressNumberList != null && !addressNumberList.isEmpty()) {
					for (Iterator<String> iterator = addressNumberList.iterator(); iterator
							.hasNext();) {
						 hnrNumberToScore = iterator.next();
						 if (!StringUtils.isEmpty(hnrNumberToScore.toString())) {
							 // A probable number counts only if it equals the range's from number
							 // ignoring case. The first such number wins because of the break.
							 AddressNumber rangeAddressNumber = scoringRange.getFrom();
								if (rangeAddressNumber != null
										&& !StringUtils.isEmpty(rangeAddressNumber.toString())
										&& rangeAddressNumber.toString().equalsIgnoreCase(
												hnrNumberToScore)) {
									AddressNumberScore addrNumScore = new AddressNumberScore();
									addrNumScore
											.setInputAddressNumber(rangeAddressNumber);
									// Each part is marked matched when the range number has it:
									// number1 or number2 above zero, or a non-empty suffix1.
									boolean numner1Matched = rangeAddressNumber.getHnrNumber1() > 0;
									boolean numner2Matched = rangeAddressNumber.getHnrNumber2() > 0;
									boolean suffix1Matched = !StringUtils
											.isEmpty(rangeAddressNumber.getHnrSuffix1());
									addrNumScore.setNumber1Matched(numner1Matched);
									addrNumScore.setNumber2Matched(numner2Matched);
									addrNumScore.setSuffix1Matched(suffix1Matched);
									// The new score is a full 1.0 match with the input field
									// marked present, and it replaces the range's address-number
									// score.
									addrNumScore.setMatched(true);
									addrNumScore.m_value = 1.0;
									addrNumScore.m_inputFieldPresent = true;
									scoringRange
											.setFieldScore(
													FieldType.ADDRESS_NUMBER_FIELD_TYPE,
													addrNumScore);
									break;
								}
								}
						 	
					}
				}

			} else if (addressNumberScore != null && addressNumberScore.getInputAddressNumber() != null
				&& !StringUtils.isEmpty(addressNumberScore.getInputAddressNumber().toString())) {
				addressNumberScore.m_value = 1.0;
				scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addressNumberScore);
			}
		}
		
		
		
		
	}
    
    private boolean isPointCandidate(InternalScoringAddress scoringAddr) {
		// A point candidate has a from number on range 0 and no to number.
		return scoringAddr.getRangeAt(0).getFrom() != null && scoringAddr.getRangeAt(0).getTo() == null;
	}

	/**
	 * Keeps street-name input words that meet three conditions. No field score above 0.5 matched
	 * the word. Its first character is not a lone symbol. It lies outside the matched street span.
	 * Such a word is added once for every probable address number whose text contains it, so it
	 * can appear more than once. Example: words [ATATURK, CAD, 12] with street matches {0, 1};
	 * index 2 is outside 0..1, and "12" is kept if a probable number reads "12A".
	 */
	private List<String> getHNRListFromProbableHRN(ParsedAddress pAddr, InternalScoringAddress scoringAddr) {
		List<String> probHNRList = new ArrayList<>();
		AddressWord[] inputWords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if ( inputWords != null && inputWords.length > 0) {
			IntArray matchedNdxs = getAllMatchingWordIndex(scoringAddr.getFieldScoreList(), inputWords);
			if (matchedNdxs != null && !matchedNdxs.isEmpty() ) {
				String hnr = "";
				for (int i = 0; i < inputWords.length; i++) {
					if ((matchedNdxs != null && !matchedNdxs.isEmpty() && !matchedNdxs.contains(i))
									&& !(String.valueOf(inputWords[i].getNormalizedChars()[0]).matches("[^a-z A-Z0-9]"))) {
						if (isAcceptableHNR(scoringAddr, i)) {
							hnr = String.valueOf(inputWords[i].getNormalizedChars());
							List<AddressNumber> addressNumberList = pAddr.getProbableAddressNumbers();
							if (addressNumberList != null) {
								for (Iterator<AddressNumber> iterator = addressNumberList.iterator(); iterator.hasNext();) {
									AddressNumber addressNumber = iterator.next();
									if (addressNumber != null && !StringUtils.isEmpty(addressNumber.toString())
											&& addressNumber.toString().contains(hnr)) {
										probHNRList.add(hnr);
									}
								}
							}

						}
					}
				}
			}
		}
		return probHNRList;
	}
	
	/**
	 * Merges the matched input indexes of every score above 0.5 that refers to this same array
	 * instance (reference equality). Returns null when no score qualifies, and a sorted array
	 * otherwise.
	 */
	private IntArray getAllMatchingWordIndex(Collection<FieldScore> fieldScores, AddressWord[] inputWords) {
		 IntArray matchingWordNdxs = null;
		if (fieldScores != null) {
			Iterator<FieldScore> itr = fieldScores.iterator();
			FieldScore score = null;
			while (itr.hasNext()) {
				score = itr.next();
				if (score != null && score.m_value > 0.5 && score.m_inputWords == inputWords
						&& score.m_matchedInputWords != null) {
					if (matchingWordNdxs == null) {
						matchingWordNdxs = new IntArray(inputWords.length);
					}
					matchingWordNdxs.add(score.m_matchedInputWords);

				}
			}
			if (matchingWordNdxs != null) {
				matchingWordNdxs.sort();
			}
		}

		return matchingWordNdxs;
	}

	/**
	 * Accepts an index strictly before the first or after the last matched street index. With
	 * matches {1, 3}, index 2 is rejected while 0 and 4 are accepted.
	 */
	private boolean isAcceptableHNR(InternalScoringAddress scoringAddr, int hnrIndex) {
		boolean acceptHNR = false;
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		IntArray streetWordNdxs = (streetScore == null) ? null : streetScore.m_matchedInputWords;
		int streetStartNdx = -1;
		int streetEndNdx = -1;
		if (streetWordNdxs != null && streetWordNdxs.size() > 0) {
			streetStartNdx = streetWordNdxs.min();
			streetEndNdx = streetWordNdxs.max();

		}
		// When the street has no matched indexes both bounds stay -1, so every index from 0 upward
		// is accepted.
		if (hnrIndex < streetStartNdx || hnrIndex > streetEndNdx) {
			acceptHNR = true;
		}
		return acceptHNR;
	}

    /**
     * Raises a near-perfect locality score to a perfect one when every unmatched
     * candidate word is insignificant.
     *
     * @param scoringAddr The scoring address.
     */
	private void promoteLocalityScore(InternalScoringAddress scoringAddr) {
		FieldScore score = scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
        // Only scores strictly between 0.91 and 1.0 qualify. For example, 0.95 can become 1.0, but
        // 0.91 and 1.0 are left alone.
        if ( score != null   && score.m_value > 0.91 && score.m_value < 1.0){
        	IntArray m_matchedCandWords =  score.m_matchedCandWords;
        	AddressWord[] candidateWords = score.getCandidateWords();
        	boolean promoteScore = true;
        	for (int i = 0; i < candidateWords.length; i++) {
        		// Candidate words that were matched are skipped, so only unmatched words can block
        		// the promotion.
        		if (m_matchedCandWords.contains(i)) {
        			continue;
        		}
				AddressWord word = candidateWords[i];
				if (AddressWord.isSignificantWord(word)) {
					promoteScore = false;
					break;
				}
			}
        	if (promoteScore) {
        		score.m_value = 1.0;
        	}
        }
	}

}
