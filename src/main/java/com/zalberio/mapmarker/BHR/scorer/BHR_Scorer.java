/*
 * Adds a fallback to street scoring: when the parent's street-specific comparison scores below
 * 0.2, the same word arrays are scored again with the general method, using the same FieldScore.
 */
package com.zalberio.mapmarker.BHR.scorer;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.scorer.CGGEScorer;

public class BHR_Scorer extends CGGEScorer {
	
	public BHR_Scorer() {
		super();
	}
	
	protected void scoreAddressWordArraysForStreet(AddressWord iwords[],
			AddressWord cwords[], FieldScore score) {
		
		super.scoreAddressWordArraysForStreet(iwords, cwords, score);		
		
		// If score is lesser than 0.2, fall back to general scoring
		if(score.m_value < 0.2) {
			scoreAddressWordArraysGeneral(iwords, cwords, score);
		}
	}
}
