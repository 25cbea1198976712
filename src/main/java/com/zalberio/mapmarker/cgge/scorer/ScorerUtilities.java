/*
 * Static helpers for address-word scoring. One spreads a word's weight over replacement words that
 * have a soundex key. Two number comparisons map a pair of ints to a similarity score, which
 * includes the passed scorer's scoreKeys result on their digit arrays.
 */
package com.zalberio.mapmarker.cgge.scorer;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

public class ScorerUtilities
{
	
	/**
	 * Spreads the weight of the original word over those replacement
	 * words that have a soundex key
	 */
	static void redistributeWeight(AddressWord oWord, AddressWord[] eWords)
	{
		// Only words with a non-zero soundex receive weight, and the others keep what they had.
		// With weight 10 over three such words, each gets a share of 3 and the leftover 1 goes to
		// the last, giving 3, 3, 4. If the weight is not more than that count, the first such word
		// takes all of it.
		int weight = (int)oWord.m_weight;
		if (weight == 0)
			return;
		
		//work out how many words can have weight
		int possibleWords = 0;
		int lastSoundexWord = -1;
		for (int i=0; i<eWords.length; i++)
		{
			if (eWords[i].getSoundex() != 0)
			{
				possibleWords++;
				lastSoundexWord = i;
			}
		}
		
		if (possibleWords <= 0)
			return;
		
		int share = possibleWords < weight? (weight/possibleWords): weight;
		
		for (int i=0; i<eWords.length; i++)
		{
			if (weight <= 0)
				break;
			
			if (eWords[i].getSoundex() != 0)
			{
				eWords[i].m_weight = (byte)share;
				weight -= share;
			}
		}
		
		//now if there is any weight left put it somewhere 
		//(it will disappear otherwise)
		if (weight > 0)
			eWords[lastSoundexWord].m_weight += weight;
	}
	
	public static double scoreNumber(int num1, int num2, ICGGEScorer scorer) {
		
		return origScoreNumber(num1, num2, scorer);
	}
	
	private static final double origScoreNumber(int num1, int num2, ICGGEScorer scorer) {
	    double score = 0.0;
	
		int delta = Math.abs(num1 - num2);
		// Numbers less than 100 apart score linearly from 1.0 down toward 0.5: 12 against 20 gives
		// delta 8, so 0.5 + 0.5 * 0.92 = 0.96.
		if (delta < 100) {
			score = 0.50D + (0.50D * ((double)(100 - delta) / 100D));
		    return score;
		}
		
		char[] dig1 = MMUtils.getDigits(num1);
		char[] dig2 = MMUtils.getDigits(num2);
		
		if ((dig1 == null) || (dig2 == null))
		    return score;
		
		final double SCORE_THRESHOLD = 0.70D;
		final double INC_ST = 0.25D;
		
		// Beyond that range the score is 70% of the key similarity plus up to 0.25 from a
		// position-by-position digit comparison, where a missing digit reads as '0'. The increment
		// halves at every position except the last, so three digits give 0.125, 0.0625 and 0.0625,
		// summing to 0.25. Each increment is scaled by (10 - digit difference) / 10.
		score = SCORE_THRESHOLD * scorer.scoreKeys(dig1, dig2);
		double unitIncrement = INC_ST;
		int s1, s2;
		s1 = dig1.length;
		s2 = dig2.length;
		final int m = Math.max(s1, s2);
		
		for (int i = 0; i < m; i++) {
		    if (i < m-1)
		        unitIncrement /= 2;
		    double d = Math.abs((int)(i < s1 ? dig1[i] : '0')
		            - (int)(i < s2 ? dig2[i] : '0'));
		    if (d > 0) {
		        score += (unitIncrement *( (10D - d) / 10D));
		    }
		    else {
		        score += unitIncrement;
		    }
		}
		return score;
    }
	
	public static double newScoreNumber(int num1, int num2, ICGGEScorer scorer) {
		
		return newScoreNumbers(num1, num2, scorer);
	}
	
	public static final double newScoreNumbers(int num1, int num2, ICGGEScorer scorer) {
	    
	    if (num1 == num2)
	        return 1.0;
	    	    
	    double score = 0.0;
		
		char[] dig1 = MMUtils.getDigits(num1);
		char[] dig2 = MMUtils.getDigits(num2);
		
		if ((dig1 == null) || (dig2 == null))
		    return score;
		
		final double SCORE_THRESHOLD = 0.70D;
		
		score = SCORE_THRESHOLD * scorer.scoreKeys(dig1, dig2);
		
		int s1, s2;
		s1 = dig1.length;
		s2 = dig2.length;

        
        // Each digit of length difference divides the score by ten: a key similarity of 1.0 at
        // lengths 3 and 5 gives 0.7 / 100 = 0.007, and anything under 0.005 becomes 0.
        if (s1 != s2) {
            double pct = Math.pow(10D, Math.abs(s1 - s2));
            score /= pct;
        }
        if (score < 0.005)
            return 0;
		return score;
    }

}
