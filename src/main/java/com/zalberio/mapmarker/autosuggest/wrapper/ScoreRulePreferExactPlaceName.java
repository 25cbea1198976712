/*
 * Scores how closely a candidate's place name values match the input, word by word. It reads the
 * list and match info of field 7, or of field 24 when field 7 lacks a list, lacks match info or
 * has a negative matched value index; if field 24 fails the same test, it returns without setting
 * any score. Each place name with exactly as many whitespace-separated tokens as there are input
 * words is compared position by position after normalising both sides.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ScoreRulePreferExactPlaceName implements ICandidateScoreRule {

	@Override
	public void apply(ISuggestedCandidate candidate) {
		//calculate name exact match score		
		SimpleAddress address = ((SuggestedCandidate)candidate).address;		
		List<String> placeNameList = address.getField(7);
		FieldMatchInfo placeNameFieldMatchInfo = address.getFieldMatchInfo(7);
		
    	// A negative matched value index counts as no match on that field, just like a null list
    	// or null match info.
    	if(placeNameList == null || placeNameFieldMatchInfo == null || placeNameFieldMatchInfo.getMatchedValueNdx() < 0){
    		placeNameList = address.getField(24);
	    	placeNameFieldMatchInfo = address.getFieldMatchInfo(24);
	    	if(placeNameList == null || placeNameFieldMatchInfo == null || placeNameFieldMatchInfo.getMatchedValueNdx() < 0){
	    		return;
	    	}
    	} 
		
    	// The score adds up over every listed place name, not only the matched one: two names that
    	// each equal a two-word input give 0.4.
    	double exact_score = 0;
		
		
		List<String> words = candidate.getInput();		
		StringTokenizer stPlaceName = null;			
		
		for(String name : placeNameList){
			
			stPlaceName = new StringTokenizer(name);				
			
			//if number of words not same - skip
			if(stPlaceName.countTokens()!=words.size())continue;		
			
			//normalise input word list
			{
				ArrayList<String> wordPerfectList = new ArrayList<String>(words.size());
				for(int i = 0 ; i < words.size() ; i++)
				{
					String normalised_word =  StringNormalizer.normalise(words.get(i));
					wordPerfectList.add(normalised_word);
				}
				// The normalised list replaces the input list, so later names are compared against
				// it.
				words = wordPerfectList;
			}
		
			//calculate score
			{
				int index = 0;
				while(stPlaceName.hasMoreTokens())
				{
					String token = StringNormalizer.normalise(stPlaceName.nextToken()); 
					String word = words.get(index);					
					// The comparison ignores case, so "Old Town" against the input "old town" adds
					// 0.1 twice.
					if(token.equalsIgnoreCase(word))exact_score+=0.1;
					index++;	
				}
			}
			
			//normalise input word list again
			{
				ArrayList<String> wordPerfectList = new ArrayList<String>(words.size());
				for(int i = 0 ; i < words.size() ; i++)
				{
					String normalised_word = StringNormalizer.normalise(words.get(i));
					wordPerfectList.add(normalised_word);					
				}			
				words = wordPerfectList;
			}
			
			//calculate normalised score
			{
				int index = 0;			
				while(stPlaceName.hasMoreTokens())
				{
					String token = StringNormalizer.normalise(stPlaceName.nextToken());
					String word = words.get(index);					
					if(token.equalsIgnoreCase(word))exact_score+=0.1;
					index++;
				}
			}								
		}	
		
		((SuggestedCandidate)candidate).setExactPlaceNameScore(exact_score);
	}	
}
