package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Soundex for FIN. A key is a first character plus a number whose decimal digits are the sound
 * codes of the following letters, stored least significant first.
 */
public class FINLanguageSoundex extends Soundex {

	// letters and sounds must match for the implementation to work...
	protected static char[] letters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '\u00c4', '+', '\u00e7', '\u00f1', '\u00e0',
			'\u00e1', '\u00e4', '\u00e2', '\u00e3', '\u00e9', '\u00e8', '\u00eb', '\u00ea', '\u00ec', '\u00ed',
			'\u00ee', '\u00ef', '\u00f2', '\u00fe', '\u00f4', '\u00f5', '\u00f9', '\u00fa', '\u00fb', '\u00fc',
			'\u00c7', '\u00d1', '\u00c1', '\u00c9', '\u00c3', '\u00cd', '\u00d3', '\u00da', '\u00ba', '\u00aa',
			'\u00d5', '\u0110', '\u00d0' };

	/**
	 * This is an item for item (positional) mapping from letters to the
	 * respective sound numeric. Please note that the ordering of the letters is
	 * NOT strictly alphabetical, as the special characters are mapped to the
	 * sound of the specific character they are derived from.
	 */
	protected static int[] sounds = { 0, 1, 2, 3, 0, 1, 2, 0, 0, 2, 2, 4, 5, 5, 0, 1, 2, 6, 2, 3, 0, 1, 0, 2, 0, 2, 0,
			0, 2, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0 };

	/**
	 * Sound codes, position for position matching charStr
	 */
	protected static String soundStr = "0250000000000000000000000500000000000000000001111222222223345560";

    /**
     * Characters grouped by sound code, position for position matching soundStr
     */
	protected static String charStr = "+\u00e7\u00f1\u00e0\u00e1\u00e4\u00e2\u00e3\u00e9\u00e8\u00eb\u00ea\u00ec\u00ed\u00ee\u00ef\u00f2\u00fe\u00f4\u00f5\u00f9\u00fa\u00fb\u00fc\u00c7\u00d1\u00c1\u00c9\u00c3\u00cd\u00d3\u00da\u00ba\u00aa\u00d5\u0110\u00d0AEHIOUWYBFPVCGJKQSXZDTLMNR\u00c4";

	/**
	 * Digit characters kept when the input is reduced to a number
	 */
	protected static String DIGITS = "0123456789";

	/**
	 * Numeric codes that may be present
	 */
	protected static String VALID_CODES = "123456";

	/**
	 * A constant that flags input whose first character is a digit.
	 */
	protected static int SPECIAL_CASE_INITIALDIGIT = 1;

	/**
	 * Mapping of characters to soundex codes
	 */
	protected Hashtable soundHash;

	protected Properties specialChars;

	/**
	 * Maximum length for a calculated Soundex key
	 */
	protected int MAX_SOUNDEX_KEY_LENGTH;

	/**
	 * Default 0-arg constructor.
	 */
	public FINLanguageSoundex() {
		// letters and sounds are read item for item, so both must match
		soundHash = new Hashtable(sounds.length);
		// The loop runs over sounds.length, so letters must have at least as many entries or an
		// ArrayIndexOutOfBoundsException is thrown. Characters missing from the table are treated
		// as sound 0, like vowels.
		for (int i = 0; i < sounds.length; i++)
			soundHash.put(new Character(letters[i]), new Integer(sounds[i]));
		// Nine codes of at most 6 give at most 666666666, which fits in an int. The alternate-key
		// code also relies on this limit.
		MAX_SOUNDEX_KEY_LENGTH = 9;
		loadSpecialChars();
	}

	protected void loadSpecialChars()  {
		try {
			specialChars = new Properties();
			// The resource must sit next to this class. A missing or unreadable file makes
			// construction fail with a RuntimeException.
			specialChars.load(FINLanguageSoundex.class.getResourceAsStream("FINSpecialCharacters.properties"));
		} 
		catch (FileNotFoundException fx) {
			throw new RuntimeException("Could not find FINSpecialCharacters.properties", fx);
		} 
		catch (IOException iox) {
			throw new RuntimeException("Could not read FINSpecialCharacters.properties", iox);
		}
	}

	/**
	 * Get the proper Soundex key for the current language.
	 * 
	 * @param input
	 *            is an input string that should be valid in the language
	 * @return ISoundexKey implementation, containing the final Soundex key for
	 *         the input string
	 */
	public ISoundexKey getSoundex(String input) {
		// Null or empty input gives no key at all, not a zero key.
		if (input == null || input.length() == 0) {
			return null;
		}

		input = input.toUpperCase();

		// Input that starts with a digit skips letter coding completely.
		if (isSpecialCase(input) != 0) {
			return handleSpecialCases(input);
		}

		// get rid of ignored words and all characters that are not letters or digits
		input = removeUnwantedCharsAndWords(input);

		// initialize all local variables
		char[] inputStringArray = input.toCharArray();

		// Input made only of removed characters also yields null.
		if (inputStringArray.length == 0) {
			return null;
		}
		MiSoundexKey key = new MiSoundexKey();
		key.setFirstChar(inputStringArray[0]);
		Integer intKey;
		int base = 1;
		int returnCode = 0;
		int inputStringLength = inputStringArray.length;
		int soundexKeysAdded = 0;
		int i=1;
		int sdx=0;
		int lastcode = 0;
		boolean bIncrement = true;
		boolean bVowel = false;
		char c = 0;

		// start in the second character, since the first character is to be a
		// letter
		while ((i < inputStringLength) && (soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH)) {
			c = inputStringArray[i];
			bIncrement = true;
			intKey = (Integer) soundHash.get(new Character(c));
			if (intKey == null) {
				sdx = 0;
			} else {
				sdx = intKey.intValue();
			}

			bVowel = false;
			// A run of zero-sound characters, with digits skipped, is consumed up to the next
			// coded letter. That letter is coded here, and bIncrement is cleared because i is
			// already past it.
			if (sdx == 0) {
				bVowel = true;
				while (i < inputStringLength) {
					c = inputStringArray[i++];
					if (!Character.isDigit(c)) {
						intKey = (Integer) soundHash.get(new Character(c));
						if (intKey == null) {
							sdx = 0;
						} else {
							sdx = intKey.intValue();
						}
						if (sdx != 0) {
							bIncrement = false;
							break;
						}
					}
				}
			}

			// A repeated code is dropped unless a vowel run came between the two letters. Example:
			// codes 1 then 2 give 1 + 2*10 = 21. A trailing vowel run adds a 0 digit that is only
			// visible through the larger base.
			if ((sdx != lastcode) || bVowel) {
				returnCode += base * sdx;
				base *= 10;
				lastcode = sdx;
				soundexKeysAdded++;
			}
			if (bIncrement) {
				i++;
			}

		}

		// set the numeric value
		key.setNumericValue(returnCode);

		// return a fully formed soundex key
		return key;
	}

	/**
	 * Special case handling is needed in some cases. In the FIN implementation,
	 * cases where the first character is a digit is special.
	 * 
	 * @param input
	 *            is the string to be investigated
	 * @return an integer flag that is greater than 0 whenever the input
	 *         qualifies as a special case
	 */
	protected int isSpecialCase(String input) {
		char firstChar = input.charAt(0);
		if (Character.isDigit(firstChar)) {
			return SPECIAL_CASE_INITIALDIGIT;
		} else {
			return 0;
		}
	}

	/**
	 * "Special case" handling for input starting with a digit
	 * 
	 * @param input
	 *            is the name to be handled
	 * @return an ISoundexKey with first character '0' and the digits of the
	 *         input as numeric value (0 if they cannot be parsed), or null
	 */
	protected ISoundexKey handleSpecialCases(String input) {
		char firstChar = input.charAt(0);
		if (Character.isDigit(firstChar)) {
			int code;
			try {
				// Only the digits are kept. If they overflow an int or are absent, the numeric
				// value falls back to 0.
				code = new Integer(StringUtilities.trimToChars(input, DIGITS)).intValue();
			} 
			catch (NumberFormatException e) {
				code = 0;
			}
			MiSoundexKey key = new MiSoundexKey();
			key.setFirstChar('0');
			key.setNumericValue(code);
			return key;
		} else {
			return null;
		}
	}

	protected class RemoveWordResult {
		String retStr;

		int found;
	}

	protected RemoveWordResult removeWord(String text, String word) {

		RemoveWordResult ret = new RemoveWordResult();
		ret.retStr = text;
		ret.found = 0;

		// found = -1 signals a single word, which must not be removed.
		if (text.indexOf(" ") == -1) { // no spaces, just a name
			ret.found = -1;
			return ret;
		}

		if (text.indexOf(word) == -1) {
			return ret;
		}

		int wordLength = word.length();
		/*
		 * Check if the text starts with this word
		 */
		while (text.startsWith(word + ' ')) {
			text = text.substring(wordLength + 1);
			ret.retStr = text;
			ret.found = 1;
		}

		/*
		 * Check if the text ends with this word
		 */
		while (text.endsWith(' ' + word)) {
			text = text.substring(0, text.length() - wordLength - 1);
			ret.retStr = text;
			ret.found = 1;
		}

		/*
		 * Check if this word appears somewhere in the text
		 */
		int pos = text.indexOf(' ' + word + ' ');
		while (pos > -1) {
			text = text.substring(0, pos) + text.substring(pos + wordLength + 1);

			pos = text.indexOf(' ' + word + ' ');
			ret.retStr = text;
			ret.found = 1;
		}

		// If the removals left only one word, report -1 so the caller stops removing further
		// words.
		if (text.indexOf(" ") == -1) { // no spaces now, just a name - don't
										// remove it!
			ret.found = -1;
			return ret;
		}

		return ret;
	}

	/**
	 * This method removes unwanted words and characters from an input string.
	 * As this functionality may be different for each language, it is made
	 * protected and replaceable.
	 * 
	 * @param text
	 *            is the text to be trimmed
	 * @return the trimmed string
	 */
	protected String removeUnwantedCharsAndWords(String text) {
		text.trim();

		/*
		 * Remove the ignored words, but only if there are spaces
		 */
		if (text.indexOf(" ") != -1) {
			int len = ignoredWordList.length;
			RemoveWordResult ret;
			// With ignoredWordList empty, this loop removes nothing.
			for (int i = 0; i < len; i++) {
				ret = removeWord(text, ignoredWordList[i]);
				text = ret.retStr;
				if (ret.found < 0)
					break;
			}
		}

		char[] tempArray = text.toCharArray();
		// Buffer that is garanteed NOT to exceed the size of the original
		// input string
		StringBuffer returnBuffer = new StringBuffer(text.length());
		char c;
		String charText;
		for (int i = 0; i < tempArray.length; i++) {
			c = tempArray[i];
			charText = String.valueOf(c);
			// Spaces and punctuation are dropped. Each letter or digit listed in
			// FINSpecialCharacters.properties is replaced by its mapped text.
			if (Character.isLetterOrDigit(c)) {
				if (specialChars.containsKey(charText)) {
					returnBuffer.append(specialChars.getProperty(charText));
				} else {
					returnBuffer.append(c);
				}
			}
		}
		return returnBuffer.toString();
	}

	/**
	 * Calculate the alternate Soundex keys for this algorithm. These will
	 * subsequently be used to search for names (in the database or otherwise).
	 * 
	 * @param origString
	 *            is the original string that the key was derived from
	 * @param origKey
	 *            is the original key for the origString
	 * @param possibleErrors
	 *            describes the type of errors that the caller wants alternate
	 *            keys for
	 * @param keys
	 *            is the list the alternate keys are added to
	 * @return the keys list
	 */
	public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys) {

		// Should I bother?
		if (possibleErrors == 0) {
			return keys;
		}

		// quick trap
		if (origString == null || origString.length() == 0)
			return keys;

		origString = origString.toUpperCase();

		// Okay, first test for a special case
		int type = isSpecialCase(origString);
		// Keys built from a leading digit get no alternates.
		if (type == SPECIAL_CASE_INITIALDIGIT) {
			return keys;
		}

		// get rid of ignored words and unwanted characters
		origString = removeUnwantedCharsAndWords(origString);

		char firstChar = ((MiSoundexKey) origKey).getFirstChar();
		int origNumericVal = ((MiSoundexKey) origKey).getNumericValue();

		// possible error in the first character of the string
		// this happens when the user cannot get the first
		// char right
		if ((possibleErrors & 1) > 0) {
			// A sound may recur at several places in soundStr, so each character between its first
			// and last index is checked against it.
			int idx = charStr.indexOf(firstChar);
			if (idx >= 0) {
				char sound = soundStr.charAt(idx);
				int end = soundStr.lastIndexOf(sound) + 1;
				for (int i = soundStr.indexOf(sound); i < end; i++) {
					char c = charStr.charAt(i);
					if (c == firstChar || soundStr.charAt(i) != sound) {
						continue;
					}
					MiSoundexKey key = new MiSoundexKey();
					key.setNumericValue(origNumericVal);
					key.setFirstChar(c);
					if (key != null && !keys.contains(key)) {
						keys.add(key);
					}
				}
			} // else nothing in the list...continue
		}

		// possible error in a letter with a non-zero sound;
		// each such letter is replaced by a vowel in turn
		if ((possibleErrors & 2) > 0) {
			int len = origString.length();
			StringBuffer nameBuf = new StringBuffer(origString);
			// Starts at 1 because the first character is handled by bit 1. Every letter with a
			// non-zero sound is replaced by 'A' in turn, then the key is recomputed through
			// getSoundex.
			for (int i = 1; i < len; i++) {
				char c = nameBuf.charAt(i);
				int idx = charStr.indexOf(c);
				if (idx >= 0) {
					char sound = soundStr.charAt(charStr.indexOf(c));
					if (sound != '0') {
						nameBuf.setCharAt(i, 'A');
						MiSoundexKey key = (MiSoundexKey) getSoundex(nameBuf.toString());
						if (key != null && !keys.contains(key)) {
							keys.add(key);
						}
						// back to original string
						nameBuf.setCharAt(i, c);
					}
				} // else nothing in the list...continue
			}
		}

		// possible error in the numeric code: one digit replaced
		// by each of the other valid codes
		if ((possibleErrors & 4) > 0) {
			// Each digit is replaced by every other code from 1 to 6. Example: 21 gives 11, 31,
			// 41, 51, 61, 22, 23, 24, 25, 26.
			String code = String.valueOf(origNumericVal);
			int len = code.length();
			int end = VALID_CODES.length();
			StringBuffer sb = new StringBuffer(len);
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < end; j++) {
					if (code.charAt(i) != VALID_CODES.charAt(j)) {
						sb.delete(0, len);
						sb.append(code);
						sb.replace(i, i + 1, new String("" + VALID_CODES.charAt(j)));
						MiSoundexKey key = new MiSoundexKey();
						key.setFirstChar(firstChar);
						int val = Integer.parseInt(sb.toString());
						key.setNumericValue(val);
						if (!keys.contains(key)) {
							keys.add(key);
						}
					}
				}
			}
		}

		// missing digit in the numeric code: a valid code is
		// inserted at every position
		if ((possibleErrors & 8) > 0) {
			String code = String.valueOf(origNumericVal);
			int len = code.length();
			// A nine-digit code drops its first digit before insertion, so the result stays at
			// nine digits and within int range.
			if (len == MAX_SOUNDEX_KEY_LENGTH) {
				code = code.substring(1); // cut off the first digit
				len--; // so that we have one less digit for comparison
			}
			int end = VALID_CODES.length();
			StringBuffer sb = new StringBuffer(len + 1);
			for (int i = 0; i < len + 1; i++) {
				for (int j = 0; j < end; j++) {
					sb.delete(0, len + 1);
					sb.append(code);
					// Example: inserting 3 into 21 gives 321, 231 and 213.
					sb.insert(i, VALID_CODES.charAt(j));
					MiSoundexKey key = new MiSoundexKey();
					int val = Integer.parseInt(sb.toString());
					key.setNumericValue(val);
					key.setFirstChar(firstChar);
					if (!keys.contains(key)) {
						keys.add(key);
					}
				}
			}
		}

		// two adjacent digits transposed in the numeric code
		if ((possibleErrors & 16) > 0) {
			String code = String.valueOf(origNumericVal);
			// Swaps each adjacent pair of digits. Example: 123 gives 213 and 132. A one-digit code
			// yields no keys.
			int len = code.length() - 1;
			StringBuffer sb = new StringBuffer(len + 1);
			sb.append(code);
			for (int i = 0; i < len; i++) {
				char c1 = sb.charAt(i);
				char c2 = sb.charAt(i + 1);
				sb.setCharAt(i, c2);
				sb.setCharAt(i + 1, c1);

				MiSoundexKey key = new MiSoundexKey();
				int val = Integer.parseInt(sb.toString());
				key.setNumericValue(val);
				key.setFirstChar(firstChar);
				if (!keys.contains(key)) {
					keys.add(key);
				}
				sb.setCharAt(i, c1);
				sb.setCharAt(i + 1, c2); // restore for next time
			}
		}

		return keys;
	}

	public static void main(String[] args) {
		Soundex soundex = new FINLanguageSoundex();
		String[] tests = { "\u00d6stermalm ", "Ostermalm " };
		for (int i = 0; i < tests.length; i++) {
			String test = tests[i];
			ISoundexKey key = soundex.getSoundex(test);
			String value = key.toString();
			System.out.println("\nTest: " + test + "\tValue: " + value + " input first char: " + test.charAt(0));
			List list = new ArrayList();
			list = soundex.calculateAlternateSoundexKeys(test, key, 255, list);
			int len = list.size();
			for (int j = 0; j < len; j++) {
				System.out.println("\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get(j));
			}
		}

		for (int i = 0; i < args.length; i++) {
			String test = args[i];
			ISoundexKey key = soundex.getSoundex(test);
			String value = key.toString();
			System.out.println("\nInput: " + test + "\tValue: " + value + " input first char: " + test.charAt(0));
			List list = new ArrayList();
			list = soundex.calculateAlternateSoundexKeys(test, key, 255, list);
			int len = list.size();
			for (int j = 0; j < len; j++) {
				System.out.println("\nOutput: " + test + "\t alternate " + (ISoundexKey) list.get(j));
			}
		}
	}

	protected static String[] ignoredWordList = {};

	public static ISoundexKey getStringKey(String input) {
		if (input == null || input.trim().length() == 0)
			return null;
		input = input.toUpperCase();
		char ch = input.charAt(0);
		int key = 1;
		for (int i = 1; i < input.length(); i++) {
			// Java masks an int shift count to its low 5 bits, so only charAt(i) modulo 32 selects
			// the shift distance.
			key |= (i << input.charAt(i));
		}
		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		return mikey;
	}

	/**
	 * Turning correction off also drops any stored correction error. Turning it on resets the
	 * checked list to empty.
	 */
	public static void turnOffErrorHandling(IConstraints constraints) {
		constraints.removeCustomObject("input_correction_error");
		constraints.setCustomObject("input_correction_active", new Boolean(false));
	}

	public static void turnOnErrorHandling(IConstraints constraints) {
		constraints.setCustomObject("input_correction_active", new Boolean(true));
		constraints.setCustomObject("input_correction_checked", new ArrayList());
	}
}
