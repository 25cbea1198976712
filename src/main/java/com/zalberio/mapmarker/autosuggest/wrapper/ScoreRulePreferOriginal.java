/*
 * Decides whether a candidate matches the user's input and scores its street names (field 8) and
 * place names (field 7). Input words are normalised first, and any word that becomes empty is
 * dropped. Each word adds to a running match count when it is a prefix of a normalised name. It
 * also counts when the name merely contains the word, but only if the previous match was in the
 * same kind of field. A word also adds 0.1 to the street or place score for the first name token
 * it prefixes. Range and word-count checks then set the perfect-range-unit flag, and a non-zero
 * match count sets matchesInput.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ScoreRulePreferOriginal implements ICandidateScoreRule{

	@Override
    public void apply(ISuggestedCandidate candidate) {
		
		SimpleAddress address = ((SuggestedCandidate)candidate).address;		
		String hnr = address.getHNR();
    	List<String> streetNameList = address.getField(8);
    	List<String> placeNameList = address.getField(7);    	
    	FieldMatchInfo streetFieldMatchInfo = address.getFieldMatchInfo(8);
    	FieldMatchInfo placeFieldMatchInfo = address.getFieldMatchInfo(7);
    	
		// Empty words are left out so they do not inflate words.size(), which the perfect-match
		// test near the end compares against.
		List<String> words = new ArrayList<String>();
		for(String word : candidate.getInput()){
			String normalised_word = StringNormalizer.normalise(word);
			if(!"".equals(normalised_word)){
				words.add(normalised_word);
			}
		}

    	StringTokenizer stStreetName;
		StringTokenizer stPlaceName;
		
		int nWordMatchedCount = 0;
		int streetNameWordCount = 0;
		int placeNameWordCount = 0;
		boolean bMatchesInput = false;

		//determine if the suggestion contains the first input word
    	if(streetNameList == null || streetFieldMatchInfo == null && placeFieldMatchInfo == null){
    		String filteredResult = StringNormalizer.normalise(candidate.getFormattedLocationAddress());
    		Iterator<String> wordIterator = words.iterator();
    		if(wordIterator.hasNext()){
    			String word = wordIterator.next();
    			if(filteredResult.contains(word)){
    				nWordMatchedCount++;
    			}
    		}
    		//If there are no matches, then this suggestion does not match the input.
    		bMatchesInput = (nWordMatchedCount > 0);
			((SuggestedCandidate)candidate).setMatchesInput(bMatchesInput);
    	} 
    	
		double streetNameScore = 0.0;
		double placeNameScore = 0.0;
		boolean lastFieldIsStreetName = false;
		boolean lastFieldIsPlaceName = false;
		boolean bExactMatchToken = false;
		//Calculate the match score for the user input against all the street name and place name fields in the parsed address so far.
		for(String word : words){
			bExactMatchToken = false;
			// These snapshots make sure a word raises each word count by at most one, even when it
			// matches several street or place names.
			int streetCountBefore = streetNameWordCount;
			int placeCountBefore = placeNameWordCount;
			if(streetNameList != null){
				for(String streetName : streetNameList){
					streetName = StringNormalizer.normalise(streetName);					
					if(!word.equals(hnr) && streetName.startsWith(word)){
						nWordMatchedCount++;
						streetNameWordCount = streetCountBefore + 1;
						lastFieldIsStreetName = true;
						lastFieldIsPlaceName = false;
					} else if(lastFieldIsStreetName && !word.equals(hnr) && streetName.contains(word)){
						nWordMatchedCount++;
						streetNameWordCount = streetCountBefore + 1;
						lastFieldIsStreetName = true;
						lastFieldIsPlaceName = false;
					}
					//Also, get the final score that depends on how many words in the input matched some tokens in street names.		
					stStreetName = new StringTokenizer(streetName);
					while(stStreetName.hasMoreTokens()){
						String token = stStreetName.nextToken();
						// The flag is reset for each word and shared by the street and place
						// loops, so a word adds at most 0.1 across both scores. For example, "ki"
						// matching the street token "king" adds nothing to the place score.
						if (bExactMatchToken) {
							continue;
						}
						if(token.startsWith(word)){
							streetNameScore+=0.1;
							bExactMatchToken = true;
						}
					}
					
				}
			}  
			if(placeNameList != null){
				for(String placeName : placeNameList){
					placeName = StringNormalizer.normalise(placeName);
					if(placeName.startsWith(word)){
						nWordMatchedCount++;
						placeNameWordCount = placeCountBefore + 1;
						lastFieldIsPlaceName = true;
						lastFieldIsStreetName = false;
					} else if(lastFieldIsPlaceName && !word.equals(hnr) && placeName.contains(word)){
						nWordMatchedCount++;
						placeNameWordCount = placeCountBefore + 1;
						lastFieldIsPlaceName = true;
						lastFieldIsStreetName = false;
					}
					//Also, get the final score that depends on how many words in the input matched some tokens in place names.
					stPlaceName = new StringTokenizer(placeName);
					while(stPlaceName.hasMoreTokens()){
						String token = stPlaceName.nextToken();
						if (bExactMatchToken) {
							continue;
						}
						if(token.startsWith(word)){
							placeNameScore+=0.1;
							bExactMatchToken = true;
						}
					}
					
				}
			}  
		}
		
		int recordCount = candidate.getRangeCount();
		// This runs only when ranges exist and exactly one field matched, and it inspects only the
		// first range and that range's first unit.
		if(recordCount > 0 && ((SuggestedCandidate)candidate).address.getNumFieldsMatched() == 1){
			double rangeScore = 0.0;
			boolean ismatchRangeUnit = false;
			int rangeUnitCount = candidate.getSuggestedRange(0).getUnitCount();	
			if(rangeUnitCount > 0){//if a range unit matched
				rangeScore = ((SuggestedCandidateRangeUnit)candidate.getSuggestedRange(0).getUnitAt(0)).getScore();
				// Only a non-zero whole-number score counts as a perfect unit match: 2.0
				// qualifies, while 1.5 does not.
				if(rangeScore != 0 && rangeScore%1.0 == 0)
					ismatchRangeUnit = true;
			}
			if(!ismatchRangeUnit){//get range score
				// When no unit qualified, the range's own score is tested by the same whole-number
				// rule.
				rangeScore = ((SuggestedCandidateRange)candidate.getSuggestedRange(0)).getScore();
			}
			if (!ismatchRangeUnit && rangeScore != 0 && rangeScore%1.0 == 0) {
				ismatchRangeUnit = true;
			}
			((SuggestedCandidate)candidate).setPerfectRangeUnitMatched(ismatchRangeUnit);
		}
		// The flag is also set when every remaining word matched street names, or every one
		// matched place names; if all input normalised to empty, 0 equals 0 and the flag is set
		// too.
		if (streetNameWordCount == words.size() || placeNameWordCount == words.size()) {
			((SuggestedCandidate)candidate).setPerfectRangeUnitMatched(true);
		}
		//If there is any matches, then this suggestion matches the input.
		bMatchesInput = (nWordMatchedCount > 0);
		((SuggestedCandidate)candidate).setMatchesInput(bMatchesInput);		
		
		((SuggestedCandidate)candidate).setMatchesStreetScore(streetNameScore);
		((SuggestedCandidate)candidate).setMatchesPlaceScore(placeNameScore);
    }
}
