package com.zalberio.mapmarker.JPN.utils;

import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Arrays;

public class JPNCharUtils {

	/**
	 * Compares the 2 arrays.
	 * 
	 * Processing is from the start towards the end of each array.
	 * @return the number of characters that are missing, 0 when the first array is longer than the second
	 * 
	 */
	public static final int getMissingCharCount(char[] x1, char[] x2) {
		// Counts characters of x2 that are skipped while matching x1 in order. For example, "ac"
		// against "abc" gives 1. When x1 is longer, the result is 0.
		int i = 0;
		int j = 0;
		int missing = 0;
		int size1 = x1.length;
		int size2 = x2.length;
		if (size1 <= size2) {// x1 is shorter or equal to x2
			while (i<size1 && j<size2) {// both arrays not through
				// Scan for a match in 2nd string
				while (j < size2 && x1[i] != x2[j]) {
					missing++;
					j++;
				}
				i++;
				j++;
			}
			if (i > size1) {// reached end of x1
				while (j < size2) {
					missing++;
					j++;
				}
			} else if (i == size1 && j > size2) {// through both strings at same time
				// there are no remaining characters
			} else {// x2 ran out first
				while (j < size2) {
					missing++;
					j++;
				}
			}
		}
		return missing;
	}

	/**
	 * A null array or a start past the end gives -1. A negative start is treated as 0.
	 */
	public static int findNextNumericPosition(char[] str, int from) {
		int n = str == null ? 0 : str.length;
		if (from < 0) {
			from = 0;
		}
		char ch;
		for (int i = from; i < n; i++) {
			ch = str[i];
			// Accepts both MMUtils digits and Japanese numerals.
			if (MMUtils.isDigit(ch) || JapaneseNumerals.isDigit(ch)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the text before the first numeral. Returns null when there is no numeral or when the
	 * array starts with one.
	 */
	public static char[] splitAtNumeric(char[] str) {
		int pos = findNextNumericPosition(str, 0);
		if (pos > 0) {
			return CharArray.subArray(str, 0, pos);
		}
		return null;
	}

	/**
	 * Unlike findNextNumericPosition, this throws on a null array.
	 */
	public static int findNextNonNumericPosition(char[] str, int from) {
		int len = str.length;
		if (from < 0)
			from = 0;
		char ch;
		if (len > from) {
			for (int i = from; i < str.length; i++) {
				ch = str[i];
				if (!MMUtils.isDigit(ch) && !JapaneseNumerals.isDigit(ch)) {
					return i;
				}
			}
		}
		return -1;
	}

	public static char[] splitFromLastNumber(char[] str) {
		// Find The last numeral
		int lastCheckCharNdx;
		if (str != null) {
			// Walks back to the last numeral; the loop stops at index 1, so index 0 is never
			// tested.
			for (lastCheckCharNdx = (str.length - 1); lastCheckCharNdx > 0 && !JapaneseNumerals.isDigit(str[lastCheckCharNdx]); lastCheckCharNdx--) {
			}
			if (lastCheckCharNdx > 0) {
				lastCheckCharNdx--;
				// Skips the run of numerals and returns a copy up to and including the last
				// non-numeral before it.
				for (; lastCheckCharNdx >= 0; lastCheckCharNdx--) {
					if (!JapaneseNumerals.isDigit(str[lastCheckCharNdx])) {
						// return a copy
						return Arrays.copyOf(str, lastCheckCharNdx + 1);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get the first sequence of numbers held in a string.
	 * 
	 * @param str
	 *            the string to be checked
	 * @return the first number found or null when no numbers are found
	 */
	public static String getFirstNumber(String str) {
		if (str == null) {
			return null;
		}
		char[] chars = str.toCharArray();
		int startNdx = findNextNumericPosition(chars, 0);
		int endNdx;
		if (startNdx >= 0) {
			// -1 means the numerals run to the end of the string.
			endNdx = findNextNonNumericPosition(chars, startNdx);
			if (endNdx > -1) {
				return str.substring(startNdx, endNdx);
			} else {
				return str.substring(startNdx);
			}
		}
		return null;
	}

	/**
	 * Gets the first group of characters at the start of the string that are either number digits or japanese
	 * characters representing the numbers
	 * <p>
	 * For example the string "二11d jkfhj" will return the first character
	 * <br>
	 * and "33fgh jkfhj" will return "33"
	 * </p>
	 * 
	 * @return the numeric prefix or null when the string does not start with a digit
	 */
	public static char[] getNumericPrefix(char[] str) {
		int n = str == null ? 0 : str.length;
		int digitCount = 0;
		char ch;
		// Once a numeral that is not a plain digit has been taken, plain digits end the prefix;
		// plain digits followed by a numeral also end it.
		boolean startsWithNormalDigits = true;
		for (int i = 0; i < n; i++) {
			ch = str[i];
			if (Character.isDigit(ch) && startsWithNormalDigits) {
				digitCount++;
			} else if (digitCount == 0 || !startsWithNormalDigits) {
				if (JapaneseNumerals.isKanjiDigit(ch)) {
					digitCount++;
					startsWithNormalDigits = false;
				} else {
					break;
				}
			} else {
				break;
			}
		}
		return digitCount > 0 ? Arrays.copyOf(str, digitCount) : null;
	}
}
