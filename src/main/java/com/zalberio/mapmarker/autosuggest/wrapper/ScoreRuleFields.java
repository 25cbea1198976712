package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.List;

/**
 * Sets the per-field match scores and the area name 3 exact-match flags on a SuggestedCandidate;
 * apply() casts its argument, so any other ISuggestedCandidate fails with ClassCastException.
 */
public class ScoreRuleFields implements ICandidateScoreRule {
	/**
	 * Only valid during apply(), where duplicateMatchBonus reads it; the shared field makes one
	 * instance unsafe to apply from several threads at once.
	 */
	private SimpleAddress address = null;
	
	@Override
	public void apply(ISuggestedCandidate orgCandidate) {
		SuggestedCandidate candidate = (SuggestedCandidate)orgCandidate;
		address = candidate.address;
		
		double addressNumberScore = 0.0;
		double streetNameScore = 0.0;
        double placeNameScore = 0.00;
		double areaName1Score = 0.0;
        double areaName2Score = 0.0;
        double areaName3Score = 0.0;
		double areaName4Score = 0.0;
		double postCodeScore = 0.0;
		double exactAreaName3Score = 0.0;
		boolean exactAreaName3Match = false;
		boolean exactAreaName3MatchNonNormalized = false;
		
        if (address.matchedOnField(4))
        	addressNumberScore += 1.0;
        
        if (address.matchedOnField(8))
        	streetNameScore += 1.0;
        
        if (address.matchedOnField(7) 
        		|| address.matchedOnField(24)) {  // count one if either place name field matched
        	placeNameScore += 1.0;
        }
        
        if (address.matchedOnField(16)) {
        	areaName1Score += 1.0;
        	
        	// The bonus is 0.75 when any lower area value contains the matched area name 1 text,
        	// so a candidate matched on 16 with that text repeated in 17 gets 1.0 + 0.75.
        	areaName2Score += duplicateMatchBonus(16, 17);            
        	areaName3Score += duplicateMatchBonus(16, 18);
            areaName4Score += duplicateMatchBonus(16, 19);
            
        } else if ("XWG".equals(candidate.getDictionaryName())) {
            // match the areaname1 from the raw input directly against the address values
            // (normalised, case-insensitive)
            final String inputAreaName1 = candidate.getInputAddress().getAreaName1();
            if (inputAreaName1 != null) {
                final String normalizedAreaName1 = StringNormalizer.normalise(inputAreaName1);
                // Only reached when field 16 did not match, so this gives the XWG dictionary a
                // second chance by comparing the raw input against every area name 1 value.
                final List<String> dataAreaName1s = candidate.address.getField(FieldType.AREA_NAME_1_FIELD_TYPE.getKey());
                if (dataAreaName1s != null) {
                    for (String areaName1 : dataAreaName1s) {
                        if (normalizedAreaName1.equalsIgnoreCase(StringNormalizer.normalise(areaName1))) {
                            areaName1Score += 1.0;
                            // At most 1.0 is added however many values are equal.
                            break;
                        }
                    }
                }
            }
        }
        
        // Scores cascade: a field 16 match can already have put 0.75 into areaName2Score, so a 17
        // match brings it to 1.75.
        if (address.matchedOnField(17)) {
        	areaName2Score += 1.0;

            areaName3Score += duplicateMatchBonus(17, 18);                     
            areaName4Score += duplicateMatchBonus(17, 19);            
        }
        
        if (address.matchedOnField(18)) {        	
        	areaName3Score += 1.0;
        	areaName4Score += duplicateMatchBonus(18, 19);
        }
        
        if (address.matchedOnField(19)) {
        	areaName4Score += 1.0;
        }
        
        if (address.matchedOnField(15)) {
        	postCodeScore += 1.0;
        }
        
        // If any input word (ignoring embedded special characters) matches the start of the
        // normalised areaname3, give it a high score.
        String areaName3 = candidate.getAreaName3(false);  
        if (areaName3 != null) {
        	areaName3 = StringNormalizer.normalise(areaName3);
        	areaName3 = areaName3.toLowerCase();
        	for (String word : candidate.getInput()) {
        		// Strips commas, colons and hyphens before normalising, so "St-Jean" is tested as
        		// "StJean".
        		word = word.replaceAll("[,:-]", "");
        		word = StringNormalizer.normalise(word).toLowerCase();
        		// An empty word after stripping matches any areaname3, since every string starts
        		// with "".
        		if (areaName3.startsWith(word)) {
        			exactAreaName3Score = 1.0;
        			break;
        		}
        	}
        }
        // If the areaname3 score above is > 0, set a flag when the whole normalised input equals
        // areaname3, and another when the non-normalised input matches the matched areaname3 value.
        if (exactAreaName3Score > 0.0) {
        	// Rebuilds the input as one space-separated string, so ["new","york"] is compared as
        	// "new york".
        	StringBuilder inputAsString = new StringBuilder();
	    	for (String word : candidate.getInput()) {
	    		inputAsString.append(word).append(' ');
	    	}
	    	String wordNormalized = StringNormalizer.normalise(inputAsString.toString().trim()).toLowerCase();	    
 
	    	// areaName3 here is already normalised and lower-cased above.
	    	if (wordNormalized.equals(areaName3)) {
	    		exactAreaName3Match = true;
	    	}
        }
        
        // Only XWG candidates with a scored field 18 match get the non-normalised check; elsewhere
        // the flag stays false.
        if (areaName3Score > 0.0 && address.getFieldMatchInfo(18) != null && "XWG".equals(candidate.getDictionaryName())) {
	        // there are two possible scenarios.
	        int words = candidate.getInput().size();
	        if (words == 1 || address.getFieldMatchInfo(18).getMatchStartCharNdx() == 0) {
	        	// Only one word or the match is at the beginning: check whether the
	        	// non-normalised input matches the matched areaname3 value.
	        	String input1 = candidate.getInput().get(0).toUpperCase();
	        	// Compared only when normalising changes the first word, which means it contains
	        	// characters the normaliser alters, so a plain word never sets the flag here.
	        	if (!input1.equals(StringNormalizer.normalise(input1))) {
	        		if (candidate.getInput().get(0).toUpperCase().equals(address.getFieldValue(18, address.getFieldMatchInfo(18).getMatchedValueNdx()).toUpperCase())) {
	                    exactAreaName3MatchNonNormalized = true;
	        		}
	        	}
	        } else {
	        	// work out the input value from MatchedStartIndex.
	        	String input = getInputForMatch(candidate, address.getFieldMatchInfo(18));
	        	if (input != null) {
	        		String testInput = input.toLowerCase();
	        		String testField = address.getFieldValue(18, address.getFieldMatchInfo(18).getMatchedValueNdx()).toLowerCase();
	        		if (testInput.equals(testField)) {
	        			exactAreaName3MatchNonNormalized = true;
	        		}
	        	}
	        }
        }
        
        candidate.setAddressNumberScore(addressNumberScore);
        candidate.setStreetNameScore(streetNameScore);
        candidate.setPlaceNameScore(placeNameScore);
        candidate.setAreaName1Score(areaName1Score);
        candidate.setAreaName2Score(areaName2Score);
        candidate.setAreaName3Score(areaName3Score);
        candidate.setAreaName4Score(areaName4Score);
        candidate.setPostCodeScore(postCodeScore);
        candidate.setExactAreaName3Score(exactAreaName3Score);
        candidate.setExactMatchAreaName3(exactAreaName3Match);
        candidate.setExactAreaName3MatchNonNormalized(exactAreaName3MatchNonNormalized);
        
        // Cleared so the address of one candidate is not carried into the next apply() call.
        address = null;
	}

	/**
	 * Returns null when there is no match info or no space can be found near either end.
	 */
	private String getInputForMatch(SuggestedCandidate candidate, FieldMatchInfo fieldMatchInfo) {
		// Reconstruct the part of the input string that corresponds to the match:
		// use MatchStartCharNdx and MatchedLength, widen both ends to the closest
		// space characters and extract the text in between.
		if (fieldMatchInfo == null) {
			return null;
		}
		// Match offsets index the main address string, not the word list.
		int start = getClosestSpaceLocation(fieldMatchInfo.getMatchStartCharNdx(), candidate.getInputAddress().getMainAddress());
		int end = getClosestSpaceLocation(fieldMatchInfo.getMatchStartCharNdx() + fieldMatchInfo.getMatchedLength(), candidate.getInputAddress().getMainAddress());
		if (start < 0 || end < 0) {
			return null;
		}
		String substr = candidate.getInputAddress().getMainAddress().substring(start, end);
		return substr.trim();
	}

	/**
	 * Returns 0 for position 0, the length for positions at or past the end, the nearest space
	 * otherwise, or -1 when none is found within half the string length on either side. The left
	 * side is checked first, so on a tie the earlier space wins.
	 */
	private int getClosestSpaceLocation(int i, String mainAddress) {
		// attempt to find closest space character to address word with position i
		if (i == 0) {
			return i;
		}
		if (mainAddress.length() > i) {
			if (mainAddress.charAt(i) == ' ') {
				return i;
			}
			// iterate both sides until we find a space character, or we peter out
			for (int j = 1; j < mainAddress.length()/2; j++) {
				// i-j > 0 skips index 0, which position 0 already handles.
				if (i-j > 0 && mainAddress.charAt(i-j) == ' ') {
					return i-j;
				}
				if (i+j < mainAddress.length() && mainAddress.charAt(i+j) == ' ') {
					return i+j;
				}
			}
			return -1;
		}
		return mainAddress.length();
	}

	/**
	 * Needs address set and a non-null match info for sourceFieldType; callers only invoke it
	 * after matchedOnField(sourceFieldType).
	 */
	private double duplicateMatchBonus(int sourceFieldType, int valuesFieldType) {
    	double bonus = 0.0;
    	String matchedStr = address.getFieldMatchInfo(sourceFieldType).getMatchedString().toLowerCase();
    	
    	List<String> valueList = address.getField(valuesFieldType);
        if (valueList != null) {
        	for (String value : valueList) {
        		if (value != null && value.toLowerCase().contains(matchedStr)) {
        			// Adds 0.75 at most once per pair of fields, whatever the number of containing
        			// values.
        			bonus = bonus + 0.75;
        			break;
        		}
        	}
        }
        
    	return bonus;
    }

}
