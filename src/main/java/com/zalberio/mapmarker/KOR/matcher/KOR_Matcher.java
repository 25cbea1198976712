package com.zalberio.mapmarker.KOR.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KOR_Matcher extends CGGEMatcher1 {
	private static final String LANDLOT_CODE = "LANDLOT_CODE";
	private static final String HYPHEN = "-";
	/*
	 * This scoreRange method is used to first score the input parsed address against the range input. 
	 * Once the value of scores are generated, the street score is refined depending on whether
	 * the first range is a close match.
	 */
	@Override
	public void scoreRanges(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer) {
		
		// The reference is taken before super.scoreRanges runs, so any later change applies to the
		// object held here; it is written back afterwards.
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		
		super.scoreRanges(scoringAddr, parsedAddr, matchingOptions, scorer);
		
		double streetCutOff = matchingOptions.getStreetFieldCutoff();
		
		// Only the first range decides whether the street score is promoted or demoted.
		InternalScoringRange range = scoringAddr.getRangeAt(0);

		if(streetScore != null){
			
			// A close first range lifts a street score below the cutoff to 1.0, and a non-close
			// range drops one above it to 0.01; a score equal to the cutoff is left unchanged.
			if(range.isCloseMatch() && streetScore.m_value < streetCutOff){
				promoteScore(streetScore);
			}else if(!range.isCloseMatch() && streetScore.m_value > streetCutOff){
					demoteScore(streetScore);
			}	
			scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, streetScore);
		
		}
	}
	/*
	 * Method overriding the defaults that scores the house number - addressRange field information.
	 * After the default scoring, if a LandLot code is found in the range, the house number
	 * or the LandLot number of the input address is checked against the range.
	 */
	@Override
	protected void scoreRangeAddressNumber(InternalScoringAddress scoringAddr,
			InternalScoringRange scoringRange, ParsedAddress pAddr,
			MatchingOptions matchingOptions, ICGGEScorer scorer) {
		
		super.scoreRangeAddressNumber(scoringAddr, scoringRange, pAddr, matchingOptions, scorer);
		
		FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		AddressNumberScore addrNum = (AddressNumberScore)scoringRange.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		String landLotNumberInRange = getLandLotValueFromRange(scoringRange);
		
		 // Ranges with no LandLot field keep the result of the default address number scoring.
		 if(!StringUtils.isEmpty(landLotNumberInRange)){ //Execute only if LandLot is found in Range
				double streetCutOff = matchingOptions.getStreetFieldCutoff();
				checkWhetherHouseNumberMatchesExactly(
						scoringRange, pAddr, streetScore, addrNum,
						landLotNumberInRange, streetCutOff);
		}	
	}
	/*
	 * This method checks whether the house number in the range matches the house number in the address.
	 * If the address or range has empty house number, the match is kept.
	 * 
	 * If the street score is below the cutoff, then
	 * the comparison of the landLot info is required.
	 */
	private void checkWhetherHouseNumberMatchesExactly(
			InternalScoringRange scoringRange, ParsedAddress pAddr,
			FieldScore streetScore, AddressNumberScore addrNum,
			String landLotNumberInRange, double streetCutOff) {
		// With a strong street match, a matched house number must also be equal as text; for
		// example a range starting at 12 against an input of 12-3 becomes unmatched.
		if(addrNum!= null && addrNum.isMatched() && streetScore != null && streetScore.m_value > streetCutOff){
			
			 String houseNumberInRange = scoringRange.getFrom().toString();
				
			 String houseNumberInParsedAddress ="";
			
			 	if(pAddr.getAddressNumber() != null)
			 		houseNumberInParsedAddress = pAddr.getAddressNumber().toString();
			 	else if(pAddr.getProbableAddressNumbers() != null)
			 			houseNumberInParsedAddress = pAddr.getProbableAddressNumbers().get(0).toString();
			 
				// If either side is empty the earlier match is kept.
				if(!StringUtils.isEmpty(houseNumberInRange) && !StringUtils.isEmpty(houseNumberInParsedAddress) 
						&& !(houseNumberInRange.equals(houseNumberInParsedAddress))){
				
					addrNum.setMatched(false);
			}
			
		} else if(streetScore != null && streetScore.m_value < streetCutOff){ // if streetScore itself is above the cutoff, then no need to find out addressnumber mismatching info from the last( which is landLot).
				
				if(addrNum == null){
					addrNum = new AddressNumberScore();
				}
				
				addrNum.setMatched(false);
				
				// GENERIC_FIELD_4 holds the LandLot that KOR_Parser.parse builds from the first
				// probable address number.
				String landLotInParsedAddress = addressWordArrayToString((pAddr.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE)));
			
				if(!StringUtils.isEmpty(landLotInParsedAddress) && landLotInParsedAddress.equals(landLotNumberInRange)){
					
					addrNum.setMatched(true);
				}
		}
		
		// A null score is replaced by a new AddressNumberScore so the range never keeps a null
		// number score.
		scoringRange.setFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE, addrNum!= null ? addrNum : new AddressNumberScore());
	}
	/*
	 * Returns the LandLot value from the InternalScoringRange, or an empty string if none is found.
	 */
	private String getLandLotValueFromRange(
			InternalScoringRange scoringRange) {
		  Map<FieldType, InternalFieldValue> fields = scoringRange.getFields();
		  String landLotNumberInRange="";
		  Iterator<Map.Entry<FieldType,InternalFieldValue>> iter = fields.entrySet().iterator();
		  
		  while ( iter.hasNext() ) {
		      Map.Entry<FieldType,InternalFieldValue> entry = iter.next();
		      FieldType type = entry.getKey();
		      // The field type is found by its name, ignoring case, because no FieldType constant
		      // is used for LandLot; the first matching entry wins.
		      if(LANDLOT_CODE.equalsIgnoreCase(type.getName())){
		    	 
		    	  landLotNumberInRange = addressWordArrayToString(scoringRange.getField(type).getFieldValue());
		    	  break;
		      }
		 }

		return landLotNumberInRange;
	}

	@Override
	protected void adjustScores(InternalScoringAddress cand,
			ParsedAddress pAddr, MatchingOptions matchingOptions) {
		
		boolean adjustScores = true;
		
		double combinedStreetScore = cand.getCombinedStreetScore();
        
		FieldScore streetScore = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		
        // A perfect street name score with a combined street score below 0.3 skips the default
        // adjustment, which leaves the candidate scores as they are.
        if (streetScore != null && streetScore.m_value == 1.0 && combinedStreetScore < 0.3){
        	adjustScores = false;
        }
        if(adjustScores){
        	super.adjustScores(cand, pAddr, matchingOptions);
        }
	}
	
	/**
	 * Returns String representation for the input AddressWord array.
	 * Multiple words are joined with hyphens.
	 */
	private String addressWordArrayToString(AddressWord [] wordArray){
			
			StringBuilder builder = new StringBuilder();
			
			if(wordArray != null && wordArray.length > 0){
				
				// Several words are joined with hyphens and stand-alone hyphen words are dropped,
				// so words 12, -, 3 become "12-3"; a single word is copied as it is.
				if(wordArray.length > 1){
					
					for (int i=0;i< wordArray.length; i++){
						
						if(!HYPHEN.equals(wordArray[i].getWord()))
							builder.append(wordArray[i].getWord()).append(HYPHEN);
					}
				}
				else{
					builder.append(wordArray[0].getWord());
				}
			}
			
			String value = builder.toString();
			
			// Removes the trailing hyphen that the join loop always leaves.
			if(!StringUtils.isEmpty(value) && value.endsWith(HYPHEN))
				value= value.substring(0, value.length() - 1);
			
			return value;
			
		}
	
	/*
	 * Method to promote the score, in case the range is a closematch
	 * and the street score was below the cut off: the score is promoted back to 1. 
	 */
	private void promoteScore( FieldScore streetScore){
		
		if(streetScore != null){
			streetScore.m_value = 1.0;
		}
	}
	/*
	 * Method that demotes the street score if the score is above the cutoff and the range is not a closer match.
	 */
	private void demoteScore(FieldScore streetScore){
		
		if(streetScore != null){
			streetScore.m_value = 0.01;
		}
	}
	
	/**
	 * Computes the number of unmatched words from the input FieldScore object.
	 * 
	 * @param score
	 *            FieldScore object
	 * @return unmatched word count
	 */
	@Override
	protected int unmatchedWordCount(FieldScore score) {
		
        int weight = 0;
        IntArray matched = score.m_matchedInputWords;
        int matchedSize = matched == null ? 0 : matched.size();
        // With no matched words the result is -1.
        if (matchedSize > 0) {
            if (matchedSize < score.m_inputWords.length) {
                int min = score.m_matchedInputWords.min();
                // The highest matched index is clamped to the last input word so the range below
                // stays inside the array.
                int max = score.m_matchedInputWords.max() >= score.m_inputWords.length ? 
                		score.m_inputWords.length - 1 : score.m_matchedInputWords.max();
                int wordsUsed = max - min + 1;
                if(matchedSize < wordsUsed){
          
                	int weightedWords = 0 ;
                	
                	// The words from the first to the last matched word are counted, delimiters
                	// skipped, and the matches taken off. For example, matches at 0 and 4 with three
                	// non-delimiter words between them give 5 - 2 = 3.
                	for (int wordNdx = min; wordNdx <= max; wordNdx++) {
                        AddressWord word = score.m_inputWords[wordNdx];
                        if (!CodedWord.isDelimiter(word.getAttributes())) {
                        	weightedWords += 1;
                        }
                	}
                	
            	 weight = weightedWords  - matchedSize;
                }
                
            }
        }else{
        	weight = -1; 
        }
        
        return weight;
    }
	
	
}
