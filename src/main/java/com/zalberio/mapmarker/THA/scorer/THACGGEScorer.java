/*
 * Scores a street field by comparing input and candidate word arrays, and treats two absent or
 * empty arrays as a perfect match.
 */
package com.zalberio.mapmarker.THA.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;

public class THACGGEScorer extends CGGEScorer{

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.cgge.scorer.CGGEScorer#scoreAddressWordArraysForStreet(com.zalberio.mapmarker.cgge.address.AddressWord[], com.zalberio.mapmarker.cgge.address.AddressWord[], com.zalberio.mapmarker.cgge.FieldScore)
	 */
	@Override
	protected void scoreAddressWordArraysForStreet(AddressWord[] inputWords, AddressWord[] candWords, FieldScore fieldScore){
		// The arrays are stored on the score before any length check, so the score carries them
		// even when no scoring happens.
		fieldScore.m_inputWords = inputWords;
		fieldScore.m_candWords = candWords;

		int iinputWordsLength = 0;
		int  icandWordsLength = 0;
		if ( inputWords != null )
			iinputWordsLength = inputWords.length;
		if ( candWords != null )
			icandWordsLength = candWords.length;

		// Both sides empty or null gives 1.0. Exactly one side empty leaves m_value as it was on
		// entry.
		if ( icandWordsLength == 0  && iinputWordsLength == 0 ) 	
			fieldScore.m_value = 1.0;
		else if ( icandWordsLength != 0 && iinputWordsLength != 0 ) {
			
			   // General word scoring runs only when both sides have at least one word.
			   scoreAddressWordArraysGeneral(inputWords, candWords, fieldScore);
		} 
	}
}
