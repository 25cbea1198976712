/*
 * Rewrites Japanese numerals in the input as decimal digits before the inherited normalization
 * runs; normalizeCharsWithOutNumbers skips that rewriting.
 */
package com.zalberio.mapmarker.JPN.soundex;

import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.soundex.CGGEAltSoundex;

public class JPNAltSoundex extends CGGEAltSoundex {

	@Override
	public char[] normalizeChars(String str) {
		String newString = normalizeKanjiNumbers(str);
		newString = JapaneseNumerals.substituteJapaneseNumeral(str);
		// A null result means no numeral was found, so the original string is normalized
		// unchanged.
		return super.normalizeChars(newString == null ? str : newString);
	}

	protected String normalizeKanjiNumbers(String str) {
		return JapaneseNumerals.substituteJapaneseNumeral(str);
	}

	public char[] normalizeCharsWithOutNumbers(String str) {
		return super.normalizeChars(str);
	}

	protected String removeIgnoredAtEndChars(String str) {
		return str;
	}
}
