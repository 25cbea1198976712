package com.zalberio.mapmarker.GBR.filters;

import com.zalberio.mapmarker.GBR.ICGGECloseMatchFilterRule;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.utils.StringUtilities;

public class IgnorePunctuationDifferenceSameUprn implements
		ICGGECloseMatchFilterRule {

	@Override
	public boolean demoteOther(InternalScoringAddress bestCand,
			InternalScoringAddress otherCand) {

		/*
		 * First check some basic quality indicators: the combined street
		 * and postal scores must be equal
		 */
		if (bestCand.getCombinedStreetScore() != otherCand
				.getCombinedStreetScore()) {
			return false;
		}
		if (bestCand.getCombinedPostalScore() != otherCand
				.getCombinedPostalScore()) {
			return false;
		}

		// Both addresses must have at least one range
		if (bestCand.getRangeCount() <= 0 || otherCand.getRangeCount() <= 0) {
			return false;
		}

		InternalScoringRange bestRange = bestCand.getRangeAt(0);
		InternalScoringRange otherRange = otherCand.getRangeAt(0);

		// No good candidate, can't check UPRN
		if (otherRange == null || bestRange == null) {
			return false;
		}

		// Fetch UPRN from both
		String bestUprn = FilterUtils.getAdditionalFieldsValue(
				getAdditionalFields(bestRange), "UPRN");
		String otherUprn = FilterUtils.getAdditionalFieldsValue(
				getAdditionalFields(otherRange), "UPRN");

		// Stop now if either has no UPRN
		if (bestUprn == null || otherUprn == null) {
			return false;
		}

		// Both have UPRNs, need to check them
		if (!bestUprn.equals(otherUprn)) {
			return false;
		}
		
		// Need to compare best and other
		InternalFieldValue bestFV = bestCand.getField(FieldType.STREET_NAME_FIELD_TYPE);
		InternalFieldValue otherFV = otherCand.getField(FieldType.STREET_NAME_FIELD_TYPE);

		if (bestFV == null || otherFV == null) {
			return false;
		}
		
		// Removing dots, commas, apostrophes and spaces makes "St. John's" and "St Johns" compare
		// equal.
		String bestStreet = StringUtilities.stripString(bestFV.toString(),
						".,' ");
		String otherStreet = StringUtilities.stripString(otherFV.toString(),
						".,' ");
		
		if (!bestStreet.equals(otherStreet)) {
			return false;
		}
		
		// Need to check if this is the only difference
		FieldScore bestStreetScore = bestCand
				.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore otherStreetScore = otherCand
				.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

		if (bestStreetScore == null || otherStreetScore == null) {
			return false;
		}
		
		int bestTokens = 0;
		int otherTokens = 0;
		
		if (bestStreetScore.matchedCandidateWordCount() > 0) {
			bestTokens = countSingleTokens(bestStreetScore.getCandidateWords(), 
					bestStreetScore.m_matchedCandWords);
		}
		if (otherStreetScore.matchedCandidateWordCount() > 0) {
			otherTokens = countSingleTokens(otherStreetScore.getCandidateWords(), 
					otherStreetScore.m_matchedCandWords);
		}
		
		// Equal punctuation-token counts within the matched words make the two candidates
		// equivalent here.
		if (bestTokens == otherTokens) {
			return true;
		}
		
		// Compare to the best
		int bestInputTokens = 0;
		if (IntArray.size(bestStreetScore.m_matchedInputWords) > 0) {
			bestInputTokens = countSingleTokens(bestStreetScore.getInputWords(), 
					bestStreetScore.m_matchedInputWords);
		}
		
		// The candidate whose punctuation count the input agrees with is kept: more tokens in best
		// needs at least as many in the input, fewer needs at most as many.
		if (bestTokens > otherTokens) {
			// Input has at least as many punctuation tokens as the best candidate
			if (bestInputTokens >= bestTokens) {
				return true;
			}

		} else {
			if (bestInputTokens <= bestTokens) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Count the single-character punctuation tokens between the first and last matched words
	 */
	int countSingleTokens(AddressWord[] words, IntArray arr) {
		int count = 0;
		for (int i = arr.getFirst()+1; i < arr.getLast(); i++) {
			AddressWord w = words[i];
			if (w.getWordLength() == 1) {
				char c = w.getWordChars()[0];
				if (c == '.' || c == '\'' || c == ',') {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Any lookup failure is turned into null, which makes the UPRN missing and the rule not apply.
	 */
	protected AdditionalFields getAdditionalFields(InternalScoringRange range) {
		try {
			return DataManager.getInstance("GBR").getAdditionalFields(range.getInternalAddress());
		} catch (Exception e) {
			return null;
		}
	}
	

}
