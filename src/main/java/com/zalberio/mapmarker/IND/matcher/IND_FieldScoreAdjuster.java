/*
 * Adjusts field scoring so that a numeric street-name search word is left out of score adjustment
 * for a Street data set candidate whose street name matched on all of its significant words.
 * shouldConsiderNumericSearchWordForAdjustingScore makes this check by calling matchedOnAllWords
 * on the street field score.
 */
package com.zalberio.mapmarker.IND.matcher;

import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.matcher.FieldScoreAdjuster;
import com.zalberio.mapmarker.cgge.utils.IntArray;

public class IND_FieldScoreAdjuster extends FieldScoreAdjuster {

	private static boolean matchedOnAllWords(FieldScore score) {
		// Returns true if all candidate words, apart from delimiters and thoroughfare type words, were matched
		IntArray matchedWordNdxs = score.m_matchedCandWords;
		// A score with no matched indices returns false, so it never counts as a full match.
		if(matchedWordNdxs != null && !matchedWordNdxs.isEmpty()) {
			AddressWord[] candWords = score.m_candWords;
			for (int i = 0, n = candWords.length; i < n; i++) {
				AddressWord candWord = candWords[i];
				// Example: candidate words "12", "Main", "Rd", where "Rd" is a thoroughfare type
				// word, and matched indices {0,1}; index 2 is skipped, so the result is true.
				if(!matchedWordNdxs.contains(i) && !CodedWord.isDelimiter(candWord.getAttributes()) && !CodedWord.isThoroughfareTypeWord(candWord.getAttributes()) ) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	protected boolean shouldConsiderNumericSearchWordForAdjustingScore(AddressWord word, InternalScoringAddress cand) {
		// All three conditions must hold; any other word falls through to true and is still
		// considered.
		if(DataSetUtils.isStreetDataSetItem(cand) && word.isNumeral() && FieldType.STREET_NAME_FIELD_TYPE == word.m_wordType) {
			FieldScore streetFieldScore = cand.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);

			if(matchedOnAllWords(streetFieldScore)) {
					return false;
			}

		}
		return true;
	}
	

}
