package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Defining methods, which specify the Language Rules for the DEU
 */
public class DEU_AddressTerm {

	private static final String KEY_ARTICLES = "articles";
	private static final String KEY_DIRECTIONALS = "directionals";
	private static final String ROMAN_NUMERAL_WORDS = "roman_numeral_words";

	private static Vector commonWords = null;
	private static Vector directionals = null;
	private static List<String> articles = null;
	private static ArrayList multiWordAreaNames = null;
	private static char[] PUNCTUATION_CHARS = { '-', '_', '/', '\\', ',', '"',
			'\'' };
	private static char[] romanNumberChars = { 'X', 'V', 'I', ' ' };
	private static StringBuffer punctuationList = null;
	private static final String VALID_NUMERALS = "IVXLCDM";
	private static Properties diacritics;
	private static final long[] CORRESPONDING_VALUES = { 1, 5, 10, 50, 100,
			500, 1000 };
	private static HashMap romanNumeralWordList = null;
	private static final String PUNCTUATION_CHARACTERS_KEY = "punctuation_chars";
	// pattern to parse the word containing Post office number e.g-P.O Box
	// NUMBER 12345
	private static final String regexPatternForPOBox =  "(((\\b[P]\\s*\\.*\\s*(OST|O)\\.*\\s*\\.*\\s*(BOX))|(POST\\s*FACH))"
			+ "\\.*\\s*(NUMBER|NO|#)?\\.*\\s*\\d+)";
	private static Pattern pattern = Pattern.compile(regexPatternForPOBox,
			Pattern.CASE_INSENSITIVE);

	static {
		try {
			loadDiacritics();
			loadMultiWordAreaNames();
			Properties prop = new Properties();
			prop.load(DEU_AddressTerm.class.getResourceAsStream("DEU_AddressTerms.properties"));
			commonWords = new Vector();
			directionals = new Vector();
			ArrayList<String> tmp = new ArrayList<String>();
			// Keys are matched by prefix, so several keys such as articles1 and articles2 all feed
			// the same list. The iteration order of property names is unspecified, so list order
			// follows no rule.
			for (String key : prop.stringPropertyNames()) {
				if (key.startsWith(PUNCTUATION_CHARACTERS_KEY)) {
					loadPunctuations(prop.getProperty(key));
				}
				if (key.startsWith(KEY_ARTICLES)) {
					String value = (String) prop.get(key);
					StringTokenizer st = new StringTokenizer(value, ",");
					while (st.hasMoreTokens()) {
						String word = st.nextToken().toUpperCase().trim();
						tmp.add(word);
					}
					continue;
				}
				if (key.startsWith(KEY_DIRECTIONALS)) {
					String value = (String) prop.get(key);
					StringTokenizer st = new StringTokenizer(value, ",");
					while (st.hasMoreTokens()) {
						String word = st.nextToken().toUpperCase().trim();
						directionals.add(word);
					}
					continue;
				}
				if (key.startsWith(ROMAN_NUMERAL_WORDS)) {
					loadRomanNumeralWords(key, prop.getProperty(key));
				}
			}
			// Articles is read-only after start-up, so it can be shared between threads without
			// copying.
			articles = Collections.unmodifiableList(tmp);
		} catch (Throwable t) {
			commonWords = null;
			throw new RuntimeException(
					"Unable to load required files for DEU_Parser.");
		}
	}

	/**
	 * Checks if a word should be ignored when used in the Address String.
	 * 
	 * @param word
	 *            -- Word to check for.
	 * @return <CODE>true</CODE> if the word should be ignored; <CODE>false</CODE>
	 *         otherwise.
	 */
	public static boolean isIgnoreWord(String word) {
		return false;
	}

	/**
	 * Checks if the string is a Common word used in the Address string.
	 * 
	 * @param word
	 *            -- Word to check for.
	 * @return <CODE>true</CODE> if the word is a common word; <CODE>false</CODE>
	 *         otherwise.
	 * @see #removeCommonWords
	 */
	public static boolean isCommonWord(String word) {
		return false;
	}

	/**
	 * Checks if the string is an article word used in the Address string.
	 * 
	 * @param word
	 *            -- Word to check for.
	 * @return <CODE>true</CODE> if the word is an article; <CODE>false</CODE>
	 *         otherwise.
	 * @see #isCommonWord
	 */
	public static boolean isArticle(String word) {
		if (word == null) {
			return false;
		}
		// Articles are stored trimmed and uppercased, so the input is normalised the same way.
		return articles.contains(word.trim().toUpperCase());
	}

	/**
	 * Checks if a word is a directional parameter in the address string.
	 * 
	 * @param word
	 *            -- Word to check for.
	 * @return <CODE>true</CODE> if the word is a directional parameter;
	 *         <CODE>false</CODE> otherwise.
	 */
	public static boolean isDirectional(String word) {
		if (word == null || word.trim().length() == 0 || directionals == null) {
			return false;
		}
		return directionals.contains(word.trim().toUpperCase());
	}

	/**
	 * Removes common words from a string. The string is tokenized on dots,
	 * hyphens and spaces, and words found in the commonWords variable are
	 * removed.
	 * 
	 * @param str
	 *            -- The string from which to remove the common words.
	 * @return An array containing two strings. The first string is a modified
	 *         string with the common words removed. The second string is
	 *         composed of all the removed words, preserving order.
	 */
	public static String[] removeCommonWords(String str) {
		// Null means the common-word list was never set up. After start-up the list is an empty
		// Vector, so every word goes to the first element.
		if (commonWords == null || str == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		StringBuffer commonBuf = new StringBuffer();
		// Dots, hyphens and spaces are dropped, and the surviving words are rejoined with single
		// spaces. An element is null, not "", when it has no words.
		StringTokenizer st = new StringTokenizer(str, ".- ");
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			if (!commonWords.contains(word.toUpperCase())) {
				buf.append(word).append(' ');
			} else {
				commonBuf.append(word).append(' ');
			}
		}
		String[] ret = new String[2];
		String str1 = buf.toString().trim();
		if (str1.length() > 0) {
			ret[0] = str1;
		} else {
			ret[0] = null;
		}
		str1 = commonBuf.toString().trim();
		if (str1.length() > 0) {
			ret[1] = str1;
		} else {
			ret[1] = null;
		}
		return ret;
	}

	/**
	 * Remove punctuations from the input term, using the default set of
	 * punctuation characters as token separators.
	 * 
	 * @param inTerm
	 *            Term to be tokenized
	 * @param bReplaceSpaces
	 *            if true, the tokens are separated by a space
	 * @return String with the punctuation characters removed.
	 */
	public static String removePunctuationChars(String inTerm,
			boolean bReplaceSpaces) {
		StringBuffer tempString = new StringBuffer();
		// Runs of punctuation collapse to nothing, or to a single space when bReplaceSpaces is
		// true.
		StringTokenizer tokens = new StringTokenizer(inTerm, String
				.valueOf(PUNCTUATION_CHARS));
		while (tokens.hasMoreElements()) {
			tempString.append(tokens.nextElement());
			if (bReplaceSpaces) {
				tempString.append(' ');
			}
		}
		return tempString.toString().trim();
	}

	private static void loadRomanNumeralWords(String key, String raw) {
		if (raw == null || raw.trim().length() == 0) {
			return;
		}
		if (romanNumeralWordList == null) {
			romanNumeralWordList = new HashMap();
		}
		// The map key is the property key with the roman_numeral_words prefix removed. The value
		// is the raw property text.
		romanNumeralWordList.put(key.substring(ROMAN_NUMERAL_WORDS.length()),
				raw);
	}

	/**
	 * function to decide whether the address term passed is a roman number or
	 * not. This is checked by just ensureing all the chars in the term is
	 * present in the roman number list
	 * 
	 * @param term
	 * @return boolean - is roman number or not
	 */
	public static boolean isRomanNumber(String term) {
		if (term == null || term.trim().length() == 0) {
			return false;
		}
		int index = term.trim().lastIndexOf(".");

		if (index > 0) {
			term = term.substring(0, index);
		}
		term = term.toUpperCase();
		char[] termChars = term.toCharArray();
		for (int i = 0; i < termChars.length; i++) {
			int j = 0;
			for (; j < romanNumberChars.length; j++) {
				if (termChars[i] == romanNumberChars[j]) {
					break;
				}
			}
			if (j == romanNumberChars.length) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Convert the roman numerals into numeric digit
	 * 
	 * @param romanNumerals
	 *            Roman numeral string; characters are compared case-insensitively
	 * @return long - the corresponding long value
	 */
	public static long convertRomanToLong(String romanNumerals) {
		long sum = 0;
		long oldV = 0, newV = 0;
		if (romanNumerals.equals("1")) {
			return 1;
		}
		// supporting precedence rule (IV means 4)
		for (int k = romanNumerals.length() - 1; k >= 0; k--) {
			char c = romanNumerals.charAt(k);
			int pos = VALID_NUMERALS.indexOf(Character.toUpperCase(c));
			if (pos >= 0) {
				newV = CORRESPONDING_VALUES[pos];
				if (newV < oldV) {
					newV = -newV;
				}
				sum += newV;
				// oldV keeps the sign, so after a subtraction the next numeral is compared with a
				// negative value and is always added.
				oldV = newV;
			}
		}
		return sum;
	}

	/**
	 * Check whether a character is a digit or not
	 * 
	 * @param ch
	 *            char to check
	 * @return boolean - is digit or not
	 */
	public static boolean isDigit(char ch) {

		if (ch >= '0' && ch <= '9') {
			return true;
		}
		return false;
	}
	
	/**
	 * check weather the term passed is punctuation or not
	 * 
	 * @param term
	 *            term to check
	 * @return returns true if passed term is punctuation otherwise false
	 */
	public static boolean isPunctuation(String term) {
		if (punctuationList == null) {
			return false;
		}

		// Substring test on the concatenated punctuation list. A multi-character term matches only
		// if it appears there in sequence, and an empty term always matches.
		if (punctuationList.toString().indexOf(term) > -1) {
			return true;
		}
		return false;
	}

	private static void loadPunctuations(String raw) {
		if (raw == null || raw.trim().length() <= 0) {
			return;
		}
		if (punctuationList == null) {
			punctuationList = new StringBuffer(raw.length());
		}
		// All punctuation_chars* values are appended into one string, in property iteration order.
		punctuationList.append(raw);
	}

	/**
	 * check weather the character passed is punctuation or not
	 * 
	 * @param ch
	 *            character to test
	 * @return boolean
	 */
	public static boolean isPunctuation(char ch) {
		if (punctuationList == null) {
			return false;
		}

		if (punctuationList.toString().indexOf(ch) > -1) {
			return true;
		}
		return false;
	}

	/**
	 * Converting Roman numeral words to corresponding number
	 * 
	 * @param word
	 *            roman word to test - eg., FIFTH
	 * @return corresponding Number String (eg., FIFTH '5')
	 */
	public static String isromanWord(String word) {
		if (romanNumeralWordList == null || word == null
				|| word.trim().length() == 0) {
			return null;
		}
		// Exact, case-sensitive lookup by the stripped key. The word is not trimmed or uppercased.
		return (String) romanNumeralWordList.get(word);
	}

	/**
	 * seperating postbox from streetname incase streetname contains
	 * poBox[P.O. BOX 12345]
	 * 
	 * @param strBuffer
	 *            street address string buffer
	 * @return Streetname string without poBox
	 */
	public static String seperatePOBox(StringBuffer strBuffer) {
		Matcher matcher = null;
		int startPos = -1;
		int endPos = -1;
		matcher = pattern.matcher(strBuffer);
		if (matcher.find()) {
			startPos = matcher.start();
			endPos = matcher.end();
			strBuffer.replace(startPos, endPos, "");
		}
		return strBuffer.toString();
	}

	/**
	 * This function checks for similarity of two addresses. The comparison is
	 * done by using the generic methods for vowels in the strings.
	 * 
	 * @param string1
	 *            the first string of the comparison pair.
	 * 
	 * @param string2
	 *            the second string of the comparison pair.
	 * 
	 * @return Returns true if the two strings are similar alone in vowels and
	 *         false if they are not similar in other characters apart than
	 *         vowels.
	 */
	public static boolean areOnlyVowelsDifferent(String string1, String string2) {
		boolean areOnlyVowelChange = true;
		// Consider the case where any one of them is null or empty
		if (string1 != null && !"".equals(string1) && string2 != null
				&& !"".equals(string2)) {
			String modified1 = string1.toUpperCase();
			String modified2 = string2.toUpperCase();
			char[] charArray1 = modified1.toCharArray();
			char[] charArray2 = modified2.toCharArray();
			// This condition block would hold true if none of the condition is
			// true. Please refer the function 'shouldCondiationExecute'
			// for more information.
			if (shouldCondiationExecute(charArray1.length, charArray2.length)) {
				// Writing according to the length of min string length.
				// would save the loop count.
				int loopCounter = Math.min(charArray1.length, charArray2.length);
				for (int i = 0; i < loopCounter; i++) {
					char char1 = charArray1[i];
					char char2 = charArray2[i];
					if (char1 != char2) {
						// A differing pair is accepted only if both characters are uppercase A, E,
						// I, O or U. Umlauts count as non-vowels.
						if (!(isVowel(char1) && isVowel(char2))) {
							areOnlyVowelChange = false;
							break;
						}
					}
				}
				// The extra trailing characters of the longer string must be vowels too.
				char[] longer = charArray1.length > charArray2.length ? charArray1 : charArray2;
				for (int i = loopCounter; areOnlyVowelChange && i < longer.length; i++) {
					areOnlyVowelChange = isVowel(longer[i]);
				}
			} else {
				areOnlyVowelChange = false;
			}
		} else {
			// Check if both of them are not empty. Both should be empty.
			areOnlyVowelChange = StringUtils.isEmpty(string1) == StringUtils
					.isEmpty(string2);
		}
		return areOnlyVowelChange;
	}

	/**
	 * Determines whether to character entered is a vowel or not.
	 * 
	 * @param character
	 *            The character to be check.
	 * @return Returns true if the character is a vowel.
	 */
	private static boolean isVowel(char character) {
		switch (character) {
		case 'A':
		case 'E':
		case 'I':
		case 'O':
		case 'U':
			return true;
		default:
			return false;
		}
	}

	/**
	 * Determine whether the further condition should execute or not. It is
	 * actually a check for which is executed in the process of comparing two
	 * addresses according to the similarity of vowels. The addresses are either
	 * passed from the public interface or within the scope of comparing two
	 * addresses.
	 * 
	 * @param stringLength1
	 *            the length of the string1
	 * @param stringLength2
	 *            the length of the string2
	 * @return true if the longer length is less than twice the shorter one,
	 *         otherwise false.
	 */
	private static boolean shouldCondiationExecute(int stringLength1,
			int stringLength2) {
		// Dividing the bigger number with the smaller would give satisfactory
		// message on whether to proceed with the loop or not.
		int maxLen = Math.max(stringLength1, stringLength2);
		int minLen = Math.min(stringLength1, stringLength2);
		// Integer division. minLen is never zero here, because the caller has already handled
		// empty strings.
		if ((maxLen / minLen) < 2) {
			return true;
		}
		return false;
	}

	/**
	 * Check a particular roman word exist or not
	 * 
	 * @param word
	 *            word to check
	 * @return boolean - roman word exists or not
	 */
	public static boolean doesRomanWordExist(String word) {
		if (romanNumeralWordList == null || word == null
				|| word.trim().length() == 0) {
			return false;
		}
		// Checks the map values, not the keys, so this answers the opposite question to
		// isromanWord.
		return romanNumeralWordList.containsValue(word);
	}

	private static void loadMultiWordAreaNames() {
		String filename = "DEU_MultiWordAreaNames.properties";
		try {
			InputStream in = DEU_AddressTerm.class.getResourceAsStream(filename);
			BufferedReader stream = new BufferedReader(new InputStreamReader(in));
			multiWordAreaNames = new ArrayList();
			String s = null;
			while ((s = stream.readLine()) != null) {
				// Names are stored without vowels and in uppercase, the form that
				// isMultiWordAreaName compares against.
				s = DEU_AddressTerm.removeVowels(s);
				multiWordAreaNames.add(s.toUpperCase());
			}
		} catch (FileNotFoundException fx) {
			throw new RuntimeException(
					"Unable to load required files for DEU_Parser.");
		} catch (IOException iox) {
			throw new RuntimeException(
					"Unable to read required files for DEU_Parser.");
		}
	}

	public static boolean isMultiWordAreaName(String s) {
		if (s == null) {
			return false;
		}
		// Stored names only have vowels removed, while the input also has diacritics replaced
		// first. A diacritic mapped to a vowel is therefore also removed.
		return multiWordAreaNames.contains(DEU_AddressTerm
				.removeVowels(DEU_AddressTerm.removeDiacritics(s.toUpperCase())));
	}

	protected static void loadDiacritics() {
		String fileName = "com/zalberio/mapmarker/DEU/parser/DEUSpecialCharacters.properties";
		try {
			diacritics = FileUtilities.loadProperties(fileName);
		} catch (FileNotFoundException fx) {
			throw new RuntimeException(
					"Unable to load required files for DEU_Parser.");
		} catch (IOException iox) {
			throw new RuntimeException(
					"Unable to read required files for DEU_Parser.");
		}
	}

	public static String removeDiacritics(String s) {
		if (s == null || s.equalsIgnoreCase("")) {
			return null;
		}
		StringBuffer result = new StringBuffer();
		// Uppercasing happens before lookup, so the diacritics file keys must be uppercase
		// characters. The result is trimmed, and an all-blank result becomes null.
		char[] chars = s.toUpperCase().toCharArray();
		String tmp = null;
		for (int i = 0; i < chars.length; i++) {
			tmp = String.valueOf(chars[i]);
			if (diacritics.containsKey(tmp)) {
				result.append(diacritics.getProperty(tmp));
			} else {
				result.append(tmp);
			}
		}
		if (result.toString().trim().length() > 0) {
			return result.toString().trim();
		} else {
			return null;
		}
	}

	/**
	 * Returns null for null or "", but "" for input made only of vowels.
	 */
	public static String removeVowels(String s) {
		if (s == null || s.equalsIgnoreCase("")) {
			return null;
		}
		char[] chars = s.toUpperCase().toCharArray();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case 'A':
			case 'E':
			case 'I':
			case 'O':
			case 'U':
				break;
			default:
				buff.append(chars[i]);
			}
		}
		return buff.toString();
	}

	/**
	 * Returns the longest article that prefixes the trimmed, uppercased word. On equal lengths the
	 * first one found is kept. The word "DERBY" matches the article "DER" because no word boundary
	 * is checked.
	 */
	public static String findLongestStartingArticle(String word) {
		if (word == null) {
			return null;
		}
		String upper = word.trim().toUpperCase();
		String match = null;
		String article = null;
		Iterator<String> iter = articles.iterator();
		while (iter.hasNext()) {
			article = iter.next();
			if (upper.startsWith(article)) {
				if (match == null) {
					match = article;
				} else if (match.length() < article.length()) {
					match = article;
				}
			}
		}
		return match;
	}

}
