/*
 * Specializes the generic scorer for Indian addresses. Words of the field type named
 * "ind_addressnum" are scored pair by pair into a candidate-by-input matrix. That matrix is
 * combined with swap handling switched off, and a perfect score is cut by 0.05 when the two word
 * counts differ. Combined-word scoring is skipped for that field, and every other field type goes
 * to the base class. Matching words in the three area-name types has an extra rule: pairs that
 * share a start letter are refused when the second word looks like a Roman numeral, or when it is
 * one letter against a longer first word, unless both are numerals.
 */
package com.zalberio.mapmarker.IND.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;

public class IND_Scorer extends CGGEScorer
{
    @Override
    protected void scoreAddressWordArrays(AddressWord[] inputWords, AddressWord[] candWords, FieldType type, FieldScore fieldScore)
    {
    	// The field is picked by its type name. The null check keeps a missing type on the
    	// base-class path.
    	if (null != type && "ind_addressnum".equals(type.getName())) {
    		scoreAddressWordArraysForAddressNumber(inputWords, candWords, fieldScore);
    	}
    	else {
    		super.scoreAddressWordArrays(inputWords, candWords, type, fieldScore);
    	}
    }
    
    
    /**
     * Scores the words of the Indian address number field, without swapped-word handling.
     */
    protected final void scoreAddressWordArraysForAddressNumber(AddressWord[] inputWords, AddressWord[] candWords, FieldScore fieldScore)
	{
    	// Passed to both the combining step and the word-count step. The handleSwappedWordsScoring
    	// override below returns the high score unchanged when this is false.
    	boolean considerSwap = false;
		// The word arrays are recorded before any branch, so they are stored even when both sides
		// are empty.
		fieldScore.m_inputWords = inputWords;
        fieldScore.m_candWords = candWords;
        if (DebugLevel.getDebugLevel(4) >= 3)
        {
            MMJLog.getLog().debug("CGGEScorer::scoreAddressWordArraysGeneral");
            if (inputWords != null)
            {
                MMJLog.getLog().debug("inputWords: ");
                for (AddressWord w : inputWords)
                {
                    MMJLog.getLog().debug("\t" + w.toString());
                }
            }
            else MMJLog.getLog().debug("inputWords: none");
            if (candWords != null)
            {
                MMJLog.getLog().debug("candWords: ");
                for (AddressWord w : candWords)
                {
                    MMJLog.getLog().debug("\t" + w.toString());
                }
            }
            else MMJLog.getLog().debug("candWords: none");
        }
        int num1 = (inputWords == null) ? 0 : inputWords.length;
        int num2 = (candWords == null) ? 0 : candWords.length;
        // Two empty sides count as a perfect match. When only one side is empty, neither branch
        // runs and m_value keeps whatever value it had on entry.
        if (num2 == 0 && num1 == 0)
        {
        	fieldScore.m_value = 1.0;
        }
        else if (0!=num2 && 0!=num1)
        {
            // Rows are candidate words and columns are input words. Any cell whose pair fails
            // canMatchWords stays null.
            WordScore[][] matchMatrix = new WordScore[num2][num1];
            for (int j=0; j<num2; j++) {
	            AddressWord word2 = candWords[j];
	            for (int i = 0; i != num1; i++) {
	                
	                AddressWord word1 = inputWords[i];
	                
	                // The candidate word is passed first, so in canMatchWords the area-type and
	                // start-letter test looks at the candidate's word type.
	                if (canMatchWords(word2, word1)) {
	                    matchMatrix[j][i] = privateScoreAddressWords(word1, word2);
	                }
	            }
            }
            
            // calculates the fieldScore
            calculateCombinedScoreFromMatrix(matchMatrix, inputWords, num1, candWords, num2, fieldScore, considerSwap);
            
            //-- Exact word count matching?
            handleExactWordCountMatch(considerSwap, fieldScore, num1, num2);
    
            if (DebugLevel.getDebugLevel(4) >= 3)
            {
                MMJLog.getLog().debug("fieldScore: " + fieldScore);
            }
        }
    }
    
    @Override
    public boolean canMatchWords(AddressWord addrWord1, AddressWord addrWord2) {
    	CodedWord word1 = addrWord1.getCodedWord();
        CodedWord word2 = addrWord2.getCodedWord();
        // The base check runs first. The extra rule below can only turn a true result into false.
        boolean retVal = super.canMatchWords(addrWord1, addrWord2);
        if (retVal) {
        	if (word1.isSameStartLetter(word2) && 
        		(addrWord1.m_wordType == FieldType.AREA_NAME_1_FIELD_TYPE ||
        		 addrWord1.m_wordType == FieldType.AREA_NAME_2_FIELD_TYPE ||
        		 addrWord1.m_wordType == FieldType.AREA_NAME_3_FIELD_TYPE)) {
        		// Two numerals with the same start letter are left matchable.
        		if (!word1.isNumeral() || !word2.isNumeral()) {
        			// For example, a first word of length 5 against a second word of length 1 is
        			// refused.
        			if (CodedWord.isProbableRomanNumeral(word2.getAttributes()) || (word1.getWordLength()>1 && 1==word2.getWordLength())) {
        				return false;
        			}
        		}
        	}
        }
    	return retVal;
    }
    
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.cgge.scorer.CGGEScorer#handleSwappedWordsScoring(double, com.zalberio.mapmarker.cgge.scorer.CGGEScorer.WordScore[][], com.zalberio.mapmarker.cgge.address.AddressWord[], int, com.zalberio.mapmarker.cgge.address.AddressWord[], int, com.zalberio.mapmarker.cgge.scorer.CGGEScorer.FieldScoreEx, boolean)
     */
    @Override
    protected double handleSwappedWordsScoring(double highScore, WordScore[][] matchMatrix,
    		AddressWord[] inputWords, int len1, AddressWord[] candWords, int len2,
    		FieldScoreEx fieldScoreEx, boolean considerSwap) {
    	// Only with swapping allowed does the base swap logic run.
    	if (considerSwap) {
    		return super.handleSwappedWordsScoring(highScore, matchMatrix, inputWords,
    				len1, candWords, len2, fieldScoreEx, considerSwap);
    	}
    	else {
    		return highScore;
    	}
    }
    
    /**
     * Only an exact 1.0 score is touched, and only when swapping is off. Lower scores pass through
     * unchanged.
     */
    protected void handleExactWordCountMatch(boolean considerSwap, FieldScore score, int len1, int len2) {
    	double highScore = score.m_value;
    	if (!considerSwap && 1.0==highScore) {
    		// check word counts, if the same or not
    			if (len1!=len2) {
    				highScore -= 0.05;
    			}
    		
    		score.m_value = highScore;
    	}
    }
    
    
	@Override
	protected boolean[] handleCombinedWordsScoring(AddressWord[] addressWords1,
			AddressWord[] addressWords2, FieldType word1Type,
			FieldScore fieldScore, FieldScore retScore, boolean words1Changed,
			boolean words2Changed, short[] combinedWithNumeric) {
		// Unlike scoreAddressWordArrays, word1Type is not null-checked here.
		if (!"ind_addressnum".equals(word1Type.getName())) {
    		return super.handleCombinedWordsScoring(addressWords1, addressWords2,
    				word1Type, fieldScore, retScore, words1Changed,
    				words2Changed, combinedWithNumeric);
    	}
    	else {
    		// The flags are returned as given: index 0 for the first word array, index 1 for the
    		// second.
    		boolean[] retBooleans = new boolean[2];
    		retBooleans[0] = words1Changed;
    		retBooleans[1] = words2Changed;
    		return retBooleans;
    	}
	}
	
}
