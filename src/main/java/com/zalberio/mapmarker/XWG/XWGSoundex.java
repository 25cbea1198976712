package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.XWG.parser.XWG_Standardizer;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**=====================================================================================================
 * A Soundex-style phonetic key for XWG strings.
 *
 */
public class XWGSoundex extends Soundex {

	/**
	 * Caps the number of code digits; a full key's numeric part is at most 9 digits, which still
	 * fits in an int.
	 */
	private final static int MAX_SOUNDEX_KEY_LENGTH = 9;

	// XWG Soundex base character maps.
	private final static String DIGITS = "0123456789";
	private final static String CODE_1_BASE_CHARACTERS = "BFPV";
	private final static String CODE_2_BASE_CHARACTERS = "CGJKQSXZ";
	private final static String CODE_3_BASE_CHARACTERS = "DT";
	private final static String CODE_4_BASE_CHARACTERS = "L";
	private final static String CODE_5_BASE_CHARACTERS = "MN";
	private final static String CODE_6_BASE_CHARACTERS = "R";

	/** The valid codes used when building alternate keys **/
	private final static String VALID_CODES = "123456";

	/** Symbolic constants for special cases **/
	private final static int SPECIAL_CASE_INITIALDIGIT = 1;
	private final static int SPECIAL_CASE_NON_LATIN = 2;
	private final static int SPECIAL_CASE_NON_LETTER = 3;

	/** The first letter to use for non-latin strings.  Use a char that will sort low, but is not alpha **/
	private final static char NON_LATIN_FIRST_LETTER = '#';

	/**
	 * The mappings of characters to codes
	 */
	private static final Map<Character, Integer> m_soundHash;

	static {
		// Each base letter and every uppercase accented form of it map to the same code, so an
		// accented letter sounds like its base letter.
		HashMap<Character, Integer> tmp = new HashMap<Character, Integer>();
		for ( char c : findAllAccents(CODE_1_BASE_CHARACTERS).toCharArray() ) {
			tmp.put(c, 1);
		}
		for ( char c : findAllAccents(CODE_2_BASE_CHARACTERS).toCharArray() ) {
			tmp.put(c, 2);
		}
		for ( char c : findAllAccents(CODE_3_BASE_CHARACTERS).toCharArray() ) {
			tmp.put(c, 3);
		}
		for ( char c : findAllAccents(CODE_4_BASE_CHARACTERS).toCharArray() ) {
			tmp.put(c, 4);
		}
		for ( char c : findAllAccents(CODE_5_BASE_CHARACTERS).toCharArray() ) {
			tmp.put(c, 5);
		}
		for ( char c : findAllAccents(CODE_6_BASE_CHARACTERS).toCharArray() ) {
			tmp.put(c, 6);
		}

		// Letters not in this map, such as vowels, H, W and Y, get code 0 from getSound and only
		// separate repeated codes.
		m_soundHash = Collections.unmodifiableMap(tmp);
	}
	
	/**
	 * Builds a string containing all chars in <code>initial</code>
	 * and the accented versions of those characters
	 * @param initial non-null/empty upper case string to find accents for
	 * @return upper case string containing all chars in <code>initial</code> and 
	 *         the accented versions of the chars for those upper case chars
	 */
	private static String findAllAccents(String initial) {
		StringBuilder sb = new StringBuilder(initial);
		for ( char c : initial.toCharArray() ) {
			String tmp = XWG_AccentHelper.getUppercaseAccentedVersions(c);
			if ( tmp != null ) {
				sb.append(tmp);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Create the sound key from the input string
	 * @param str string to key
	 * @return the soundex key, or null for an empty string
	 */
	@Override
	public ISoundexKey getSoundex(String str) {

		if ( StringUtils.isEmpty(str) ) {
			return null;
		}

		// Uppercasing happens before stripping, so the codes below only ever see uppercase letters
		// and digits.
		String upperCase = removeUnwantedCharsAndSpaces(str.toUpperCase());
		if (upperCase == null  || upperCase.length() == 0)  {
			return null;
		}
		int spCaseType = isSpecialCase(upperCase);
		if (spCaseType != 0)  {
			return handleSpecialCases(spCaseType, upperCase);
		}

		char[] inputStringArray = upperCase.toCharArray();
		// The phonetic code, and the power of 10 to shift to
		int returnCode = 0;
		int base = 1;

		int lastcode = 0;
		int soundexKeysAdded = 0;

		/*
		 * Skip the first letter; it is kept as the key's first character.  This skip is controlled by the i = 1 in the for loop
		 * lastcode is used to collapse consecutive identical codes
		 */

		boolean bStartedWithVowel;
		// The loop stops after 9 codes; any later letters in the word do not change the key.
		for ( int i = 1; i < inputStringArray.length && soundexKeysAdded < MAX_SOUNDEX_KEY_LENGTH; i++) {
			int sdx = getSound(inputStringArray[i]);
			bStartedWithVowel = (sdx==0);

			// skip uncoded characters up to the next coded one; a vowel separates repeated codes
			if ( bStartedWithVowel ) {
				// starts with a vowel
				do {
					// At the end of the input the inner loop stops with sdx still 0, so a trailing
					// vowel adds a zero digit to the code.
					if ( i < inputStringArray.length - 1 ) {
						i++;
						char c = inputStringArray[i];
						// Here continue jumps to the while test with the old sdx of 0, so a digit
						// is skipped like a vowel.
						if ( Character.isDigit(c) ) {
							// ignore digits
							continue;
						}
						sdx = getSound(c);
					} else {
						break;
					}
				} while (sdx == 0);
			}

			// A repeat of the same code counts only when vowels stood between the two letters, so
			// "BOBB" codes the second B once.
			if ((sdx != lastcode) || bStartedWithVowel ) {
				// Digits are added from the least significant end, so the first sound becomes the
				// last digit. For example, codes 5 then 3 give 5 + 30 = 35.
				returnCode += base * sdx;
				base *= 10;
				lastcode = sdx;
				soundexKeysAdded++;
			}

		}
		return buildKey(inputStringArray[0], returnCode);
	}    // getSoundex()


	/**=================================================================================================================
	 * Check to see if the string contains any special cases like the name starting with a digit,
	 * or containing non-latin characters, or does not have a letter.
	 *
	 * @param str String to be analyzed
	 * @return 0 if the string is not a special case or the type of special case
	 **/
	public int isSpecialCase(String str) {
		for (int i = 0; i < str.length(); i++) {
			// The string is already uppercased and stripped, so most chars are letters or digits.
			// Only the first char can trigger the digit and non-letter cases.
			int type = Character.getType(str.charAt(i));
			switch (type) {
			case Character.DECIMAL_DIGIT_NUMBER  : {
				if (i == 0) {
					return SPECIAL_CASE_INITIALDIGIT;
				}
			} // Don't break.  Need to check further for codepoint
			case Character.UPPERCASE_LETTER :
			case Character.LOWERCASE_LETTER :
			case Character.TITLECASE_LETTER :
			case Character.SPACE_SEPARATOR :
			{
				// Letters above U+021B count as non-Latin. Because the digit case falls through, a
				// non-ASCII digit after the first position also counts.
				if (str.charAt(i) > 0x021B) {
					return SPECIAL_CASE_NON_LATIN;
				}
				break;
			}
			case Character.MODIFIER_LETTER :
			case Character.OTHER_LETTER : {
				// Allow U+02BB (modifier letter turned comma), which looks like an apostrophe.
				if (str.charAt(i) != 0x02BB) {
					return SPECIAL_CASE_NON_LATIN;
				}
				break;
			}
			default: {
				if (i == 0) {
					return SPECIAL_CASE_NON_LETTER;
				}
			}
			} // End Switch()
		} // End for()
		return 0;
	}

	/**==================================================================================================
	 * Determine the soundex key associated with the special cases
	 *
	 * @param type The type of special case
	 * @param str The string to be keyed.
	 * @return The XWG_SoundexKey to be used for the string
	 **/
	protected ISoundexKey handleSpecialCases(int type, String str) {
		switch (type) {
		case SPECIAL_CASE_INITIALDIGIT: {
			// The first char is '0', and the value comes from the leading digits, e.g. "12A" keys
			// as '0' with 12.
			return buildKey('0', getNumericValue(str));
		}
		case SPECIAL_CASE_NON_LATIN: {
			// Fall Through.  Non-latin strings are keyed the same way as non-letter strings
		}
		case SPECIAL_CASE_NON_LETTER : {
			return buildKey(NON_LATIN_FIRST_LETTER, getAltSoundex(str));
		}
		default :
			return null;
		}
	}

	/**=========================================================================================================
	 * For a string that starts with numbers, get the numeric value of the leading digits.
	 * Remove all trailing non-digits
	 * @return The numeric value of the trimmed string, or 0 if it cannot be parsed
	 */
	protected int getNumericValue(String str) {
		int code;
		try {
			// A run of digits too long for an int fails to parse and gives 0.
			code = Integer.parseInt(StringUtilities.trimToChars(str, DIGITS));
		} catch (NumberFormatException ex) {
			code = 0;
		}
		return code;
	}

	 /**==========================================================================================================
	  * Remove all non alphanumeric characters, including spaces
	  *
	  * @param str String whose unwanted characters are to be removed
	  * @return The modified string.
	  **/
	protected static String removeUnwantedCharsAndSpaces(String str) {
		char[] tempArray = str.toCharArray();
		StringBuilder returnBuffer = new StringBuilder(str.length());
		for (char c : tempArray) {
			if (Character.isLetterOrDigit(c)) {
				returnBuffer.append(c);
			}
		}
		return returnBuffer.toString();
	}

	/**===========================================================================================================================
	 * Calculate the list of alternate soundex keys
	 * Note: This method modifies the input list of keys
	 *
	 * @param origString The original string
	 * @param origKey The key calculated for the original string that may need alternative soundex codes
	 * @param possibleErrors Bitmask containing which types of data entry errors to check for: added/removed sound,
	 *                       wrong character, missing character, transposed adjacent characters.
	 * @param keys List of possible alternatives.
	 * @return The list of alternate keys
	 */
	@Override
	public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys) {
		// Returns the caller's list unchanged, possibly null, when no error types are asked for.
		if (possibleErrors == 0) {
			return keys;
		}
		if (keys == null) {
			return Collections.EMPTY_LIST;
		}
		if ( origString == null || origString.length() == 0 || origKey == null) {
			return keys;
		}
		Set<ISoundexKey> newKeys;
		// Initial-digit and non-Latin strings get no alternates. Non-letter strings continue, and
		// their origKey must still be an XWG_SoundexKey for the casts below.
		int type = isSpecialCase(origString);
		if (type == SPECIAL_CASE_INITIALDIGIT) {
			return keys;
		} else if (type == SPECIAL_CASE_NON_LATIN) {
			return keys;
		} else {
			newKeys = new HashSet<ISoundexKey>();
			newKeys.add(origKey);
			newKeys.addAll(keys);
		}
		origString = removeUnwantedCharsAndSpaces(origString);
		char firstChar = ((MiSoundexKey)origKey).getFirstChar();
		int origNumericVal = ((MiSoundexKey)origKey).getNumericValue();
		String origNumericAsString = String.valueOf(origNumericVal);
		boolean bChangedKeys = false;

		// 0x40 checks for an added or removed sound, 4 a wrong character, 8 a missing character
		// and 0x10 a transposed pair.
		if ( (possibleErrors & 0x40) > 0 ) {
			bChangedKeys = addRemoveSingleSoundKeys(origString, (XWG_SoundexKey)origKey, newKeys);
		}
		if ( (possibleErrors & 4) > 0 ) {
			bChangedKeys |= addSingleCharWrongKeys(firstChar, origNumericAsString, newKeys);
		}
		if ( (possibleErrors & 8) > 0 ) {
			bChangedKeys |= addInsertSingleCharKeys(firstChar, origNumericAsString, newKeys);
		}
		if ( (possibleErrors & 0x10) > 0 ) {
			bChangedKeys |= addTransposeAdjacentCharsKeys(firstChar, origNumericAsString, newKeys);
		}

		if (!bChangedKeys) {
			return keys;
		}
		// The original key and any nulls are taken out so that only new alternates get appended to
		// the caller's list.
		newKeys.remove(origKey);
		newKeys.remove(null);    // Drop any null element.
		keys.addAll(newKeys);
		return keys;
	}

	/**======================================================================================================================================
     *  This method returns a hashvalue we assign to a string.
	 *
     *  @param str  String String whose hash we want to check
     *  @return The key for the string.
     */
	public static ISoundexKey getStringKey(String str) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		str = removeUnwantedCharsAndSpaces(str);								// Remove the unwanted characters.
		str = XWG_Standardizer.standardizeAreaName(str);
		if (str == null || str.length() == 0) {
			return null;
		}
		char ch = str.charAt(0);
		int key = 1;
		for (int i = 1; i < str.length(); i++) {
			// The shift uses only the low 5 bits of the char value, so the result depends on char
			// mod 32. Negative results are made positive so the key stays non-negative.
			int increment = i << (int) str.charAt(i);
			if (increment < 0) {
				increment *= -1;
			}
			key = key | increment;
			// If key is Integer.MIN_VALUE, negating it leaves it negative.
			if (key < 0) {
				key *= -1;
			}
		}
		XWG_SoundexKey stringKey = new XWG_SoundexKey((byte) 1);
		stringKey.setFirstChar(ch);
		stringKey.setNumericValue(key);
		return stringKey;
	}

	/**
	 * Gets an alternate key for a string that is not keyed by the regular soundex.<br><br>
	 * Numbers are trimmed to their leading three digits; other strings are keyed
	 * from their length and first characters.
	 * @param word a string value
	 * @return An integer key for the specified arguments
	 */
	protected final int getAltSoundex(String word) {
		if (StringUtils.isEmpty(word)) {
			return 0;
		}
		if (isNumber(word.toCharArray())) {
			// Parsing can fail for a numeric string too long for a long.
			long n = Long.parseLong(word);
			if (n < 0) {
				n *= -1;
			}
			// Only the leading three digits are kept, e.g. 12345 becomes 123.
			return (int) trimDigits(n, 3);
		}

		char[] chars = normalizeChars(word);

		int len = chars.length;
		// The first char's code times 10 plus length mod 3, then one digit per later char (its
		// code mod 5). For "#AB" that is (35*10+0)*10+0, then *10+1 = 35001.
		int soundex = chars[0];
		soundex *= 10;
		soundex += len % 3;

		// Four chars keep the value within int range, since the largest char value times 1000
		// fits.
		int s, checkChars = Math.min(4, len);  // only check up to the first 4 chars for non-numbers

		for (int i = 1; i < checkChars; i++) {
			s = chars[i];
			soundex *= 10;
			soundex += s % 5;
		}
		return soundex;
	}

	/**
	 * Checks whether the characters are all digits, allowing a leading minus sign.
	 * @param chars characters to check
	 * @return true if only digits found ( anywhere but a leading minus )
	 */
	public static final boolean isNumber(char[] chars) {
		int n = chars == null ? 0 : chars.length;
		if (n > 0) {
			int i, ch;
			for (i = 0; i < n; i++) {
				ch = chars[i];
				if (!Character.isDigit(ch)) {
					// A lone "-" is not a number, but a leading minus with at least one digit
					// after it is.
					if (i == 0 && n > 1) {
						if (ch != '-') {
							return false;
						}
						// ok, leading neg sign
					} else {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}


	public static final long trimDigits(long number, int digits)
	{
		int d = getDigitCount(number);
		if (digits > 0 && d > digits) {
			// Divides by a power of ten to keep the top digits, e.g. 98765 with 3 digits gives
			// 987.
			long n = d - digits;
			n = (long) Math.pow(10, n);
			return number / n;
		} else {
			return number;
		}
	}

	public static final int getDigitCount(long number)
	{
		number = Math.abs(number);
		int n = 0;
		do {
			n++;
			number = number / 10;
		} while ( (number) > 0);
		return n;
	}


	/**
	 * Returns the characters of the string
	 * @param str input string
	 * @return <code>char</code> array of the characters of <code>str</code>,
	 *         or <code>null</code> if it is empty
	 */
	public char[] normalizeChars(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		return str.toCharArray();
	}



	/**
	 * Adds alternate keys for an original key with one of its sounds removed
	 * @param origString
	 * @param origKey
	 * @param newKeys A set of new keys to modify
	 * @return true if the keys were set on the newKeys, false otherwise
	 */
	protected boolean addRemoveSingleSoundKeys(String origString, XWG_SoundexKey origKey, Set<ISoundexKey> newKeys) {
		char firstChar = origKey.getFirstChar();
		String code = String.valueOf(origKey.getNumericValue());
		// A full 9-digit code from a word of more than 10 chars means sounds were dropped from the
		// end, so a separate method handles it.
		if ( code.length() == MAX_SOUNDEX_KEY_LENGTH &&
				origString.length() > ( MAX_SOUNDEX_KEY_LENGTH + 1 )) {
			// we're dealing with a long word not entirely represented by the 9 digit soundex code
			return addRemoveSingleSoundKeys_longWord(origString, origKey, newKeys);
		}
		boolean bAddedKeys = false;
		int len = code.length();
		StringBuilder sb = new StringBuilder(len);
		try {
			for (int i = 0; i < len; i++) {
				sb.delete(0, len);
				sb.append(code);
				// Each deletion gives a key with one sound removed; removing a digit from a
				// one-digit code gives an empty string, which fails to parse and returns false.
				sb.deleteCharAt(i);
				bAddedKeys |= newKeys.add( buildKey(firstChar, sb.toString()) );
			}
			return bAddedKeys;
		} catch (NumberFormatException nfEx) {
			return false;
		}
	}

	/**
	 * Add alternate keys for words that are so long they cannot fully be represented by an XWG soundex key
	 * @param origString
	 * @param origKey
	 * @param newKeys A set of new keys to modify
	 * @return true if the keys were set on the newKeys, false otherwise
	 */
	protected boolean addRemoveSingleSoundKeys_longWord(String origString, XWG_SoundexKey origKey, Set<ISoundexKey> newKeys) {
		boolean bAddedKeys = false;
		int len = origString.length();
		StringBuilder nameBuf = new StringBuilder(origString);
		newKeys.add(origKey);
		char insertedSound = 0;
		try {
			// this algorithm only swaps in a single alternate key, so once we find one, break!
			for ( int i = 1; i < len; i++) {
				// Replaces the first coded letter with a vowel and re-keys the word, so the next
				// unkeyed sound enters the code. Only the first digit of the new key is taken.
				if ( m_soundHash.containsKey(Character.toUpperCase(nameBuf.charAt(i))) ) {
					nameBuf.setCharAt(i, 'A');
					MiSoundexKey key = (MiSoundexKey)getSoundex(nameBuf.toString());
					String check = String.valueOf(key.getNumericValue());
					// first char only
					insertedSound = check.charAt(0);
					break;
				}
			}
			// room for the inserted sound plus the original code
			StringBuilder masterKeyString = new StringBuilder(MAX_SOUNDEX_KEY_LENGTH + 2);
			if ( insertedSound != 0 ) {
				masterKeyString.append(insertedSound);
			}
			masterKeyString.append(origKey.getNumericValue());
			// Each digit is deleted in turn and then restored, so every key has exactly one sound
			// removed from the combined string.
			for (int i = 0; i < masterKeyString.length(); i++ ) {
				char tmp = masterKeyString.charAt(i);
				masterKeyString.deleteCharAt(i);
				bAddedKeys |= newKeys.add( buildKey(origKey.getFirstChar(), masterKeyString.toString()) );
				masterKeyString.insert(i, tmp);
			}
			// origKey was added first so it would not count as new; it is removed again here.
			newKeys.remove(origKey);
			return bAddedKeys;
		} catch (NumberFormatException nfEx) {
			return false;
		}
	}

	/**
	 * Adds alternate keys for a original key that had a character replaced
	 * @param firstChar The first character of the soundex
	 * @param code The numeric portion of the soundex
	 * @param newKeys A set of new keys to modify
	 * @return true if the keys were set on the newKeys, false otherwise
	 */
	protected boolean addSingleCharWrongKeys(char firstChar, String code, Set<ISoundexKey> newKeys) {
		if (newKeys == null) {
			return false;
		}

		if ( StringUtils.isEmpty(code) ) {
			return false;
		}

		boolean bAddedKeys = false;
		int len = code.length();
		int end = VALID_CODES.length();

		StringBuilder sb = new StringBuilder(len);
		try {
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < end; j++) {
					if (code.charAt(i) != VALID_CODES.charAt(j)) {
						sb.delete(0, len);
						sb.append(code);
						// Each position is tried with each of the other five codes, so a code of
						// length n gives 5n candidates.
						sb.replace(i, i + 1, String.valueOf(VALID_CODES.charAt(j)));
						bAddedKeys |= newKeys.add( buildKey(firstChar, sb.toString()) );
					}
				}
			}
			return bAddedKeys;
		} catch (NumberFormatException nfEx) {
			return false;
		}
	}


	/**=======================================================================================================
	 * Adds alternate keys for an original key that missed a character
	 * @param firstChar
	 * @param code
	 * @param newKeys
	 */
	protected boolean addInsertSingleCharKeys(char firstChar, String code, Set<ISoundexKey> newKeys) {
		if (newKeys == null) {
			return false;
		}
		if ( StringUtils.isEmpty(code) ) {
			return false;
		}
		boolean bAddedKeys = false;
		int len = code.length();
		// Drop the leading digit of a full-length code so the new keys stay within the maximum length
		if (len == MAX_SOUNDEX_KEY_LENGTH) {
			// A full 9-digit code loses its leading digit, so an inserted digit cannot go past 9
			// digits or int range.
			code = code.substring(1);
			len--;
		}
		int end = VALID_CODES.length();

		StringBuilder sb = new StringBuilder(len+1);
		try {
			// Insert positions run from 0 up to len, so insertion at the very end is included.
			for (int i = 0; i < len + 1; i++) {
				for (int j = 0; j < end; j++) {
					sb.delete(0, len+1);
					sb.append(code);
					sb.insert(i, VALID_CODES.charAt(j));
					bAddedKeys |= newKeys.add( buildKey(firstChar, sb.toString()) );
				}
			}
			return bAddedKeys;
		} catch (NumberFormatException nfEx) {
			return false;
		}
	}


	/**=======================================================================================================================
	 * Adds an alternative key for each pair of adjacent characters swapped in the original code.
	 * @param firstChar
	 * @param code
	 * @param newKeys
	 */
	protected boolean addTransposeAdjacentCharsKeys(char firstChar, String code, Set<ISoundexKey> newKeys) {
		boolean bAddedKeys = false;
		if (newKeys == null) {
			return false;
		}
		if ( StringUtils.isEmpty(code) ) {
			return false;
		}
		int len = code.length() - 1;
		StringBuilder sb = new StringBuilder(len+1);
		sb.append(code);

		try {
			for (int i = 0; i < len; i++) {
				char c1 = sb.charAt(i);
				char c2 = sb.charAt(i+1);
				sb.setCharAt(i, c2);
				sb.setCharAt(i+1, c1);
				bAddedKeys |= newKeys.add( buildKey(firstChar, sb.toString()) );
				// The swap is undone before moving on, so each key differs from the code by one
				// adjacent swap only.
				sb.setCharAt(i,c1);
				sb.setCharAt(i+1, c2);
			}
			return bAddedKeys;
		} catch (NumberFormatException nfEx) {
			return false;
		}
	}

	/**
	 * Get the Soundex value associated with the letter
	 * @param letter
	 * @return the code of the letter, or 0 if it has none
	 */
	static int getSound(char letter) {
		Integer value = m_soundHash.get(letter);
		if ( value == null ) {
			return 0;
		}
		return value;
	}

	protected XWG_SoundexKey buildKey(char firstChar, int value) {
		XWG_SoundexKey key = new XWG_SoundexKey();
		// Only the int form strips accents from the first char; the string form used for
		// alternates keeps it as given.
		key.setFirstChar(XWG_AccentHelper.getUnaccentedChar(firstChar));
		key.setNumericValue(value);
		return key;
	}

	protected XWG_SoundexKey buildKey(char firstChar, String value) throws NumberFormatException {
		XWG_SoundexKey key = new XWG_SoundexKey();
		key.setFirstChar(firstChar);
		// Throws NumberFormatException for an empty or overlong string; callers catch it and
		// return false.
		key.setNumericValue(Integer.parseInt(value));
		return key;
	}
}
