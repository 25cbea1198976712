package com.zalberio.mapmarker.ISR.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;

/**
 * This class extends CGGEScorer, and overrides the Score method that scores the street field, so that general
 * scoring is also used when both the input and the candidate contain street types.  We don't always do this,
 * because this is computationally expensive so it should only be done if the score is below .5
 */
public class ISRScorer extends CGGEScorer
{

	/**
	 * Runs the base street scoring first; general scoring is added only when both word arrays hold
	 * a thoroughfare type word and the base score stayed below 0.5, so the costlier pass is
	 * skipped for good matches.
	 */
	protected void scoreAddressWordArraysForStreet(AddressWord[] inputWords, AddressWord[] candWords,
			FieldScore fieldScore)
	{
		super.scoreAddressWordArraysForStreet(inputWords, candWords, fieldScore);
		if (containsStreetType(inputWords) && containsStreetType(candWords) && fieldScore.m_value < 0.5)
		{
			scoreAddressWordArraysGeneral(inputWords, candWords, fieldScore);
		}
	}
	
	/**
	 * True when any word carries thoroughfare type attributes; an empty array gives false.
	 */
	private boolean containsStreetType(AddressWord[] words) {
		for (AddressWord addressWord : words)
		{
			if (CodedWord.isThoroughfareTypeWord(addressWord.getAttributes()))
				return true;
		}
		return false;
	}


}
