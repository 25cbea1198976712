package com.zalberio.mapmarker.ITA.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;

public class ITAMatcher extends CGGEMatcher1
{
	
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions,
			ICGGEScorer scorer)
	{
		// Base scoring runs first; the adjustment applies only to a street score above zero.
		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
		
		FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		if(score != null && score.m_value > 0.0)
		{
			// adjust the score and weight for the missing word
			adjustScoresForMissingWordsForITA(score);
		}
	
	}

	/**
	 * Raises the score when some candidate words went unmatched but the matched words are in input
	 * order and the candidate has significant words.
	 */
	private void adjustScoresForMissingWordsForITA(FieldScore fieldScore)
	{
		if(fieldScore == null || fieldScore.m_perfectCandWords == null || fieldScore.m_perfectCandWords.size() <= 0)
			return;
		
		int candWordCount = fieldScore.m_candWords == null ? 0 : fieldScore.m_candWords.length;
		//If the candidate field has significant words, if the matched field has significant words, and
		//if the matched words in the candidate field are in order wrt input words 
		//(e.g., input groupOfWds[0,1,2] and sig wds A and B, cand is Y, x, X, A, z, y, z, B, then A and B match in order)
		if(fieldScore.m_matchedCandWords.size() < candWordCount && haveSignificantWords(fieldScore.m_candWords) && inputWordsMatchedInOrder(fieldScore))
		{		
			double score = fieldScore.m_value;
			double missingScore = 1.0 - score;
			
			//Make the factor for adjusted less strict as the number of candidate words in the matched field increases
			double weight = getWeightForMissingWords(candWordCount);
			
			// Each matched or perfect street word with real weight closes part of the remaining
			// gap; e.g. score 0.5 and weight 0.58 for four words gives 0.79, then 0.68 weight
			// gives about 0.933.
			for(int wordNdx=0; wordNdx < candWordCount; wordNdx++)
			{
				//if the candidate word was seen (either in-order matched, or out of order perfect match)
				AddressWord word = fieldScore.m_candWords[wordNdx];
				if(word.m_weight > .0001 && word.m_wordType.equals(FieldType.STREET_NAME_FIELD_TYPE))
				{
					if(fieldScore.m_perfectCandWords.contains(wordNdx) || fieldScore.m_matchedCandWords.contains(wordNdx))
					{
						score += missingScore * weight;
						missingScore = 1.0 - score;
						
						// Weight grows by 0.1 per counted word; the 1.0 check stops the growth
						// once weight reaches or passes 1.0.
						if(weight < 1.0)
							weight += .1;
					}
				}
			}
			fieldScore.m_value = score;
		}
		
	}

	/**
	 * Matched input indexes must not go backwards; each skipped input word must have a zero
	 * soundex or the order check fails. An empty list returns false.
	 */
	private boolean inputWordsMatchedInOrder(FieldScore score)
	{
		IntArray matchedInputWords = score.m_matchedInputWords;
		int size = matchedInputWords == null ? 0 : matchedInputWords.size();
		if(size > 0)
		{
			int lastMatch = matchedInputWords.get(0);
			int ndx=1;
			while(ndx<size)
			{
				int match = matchedInputWords.get(ndx);
				if(match < lastMatch)
					return false;
				//If the current match isn't one greater than the last, check each 
				//missing match for a soundex, because this soundex will count toward the missing word weight
				if(lastMatch+1 != match)
				{
					if(score.m_inputWords[lastMatch+1].getSoundex() != 0)
						return false;
					lastMatch++;
					continue;
				}
				lastMatch = match;
				ndx++;
			}
			return true;
		}
		else
			return false;
	}

	private boolean haveSignificantWords(AddressWord[] words)
	{
		int n = words == null ? 0 : words.length;
		for (int i = 0; i < n; i++)
		{
			if (AddressWord.isSignificantWord(words[i]))
				return true;
		}
		return false;
	}

	
	
	/**
	 * Three to five candidate words set the starting weight; any other count falls back to 0.48.
	 */
	private double getWeightForMissingWords(int numberOfCandidateWords) {
		double value = 0.48; //default value
		switch (numberOfCandidateWords) {
	        case 3: value = 0.48;
	                break;
	        case 4: value = 0.58;
                	break;
	        case 5: value = 0.65;
    				break;
	    }
		return value;
	}	
}
