package com.zalberio.mapmarker.JPN.utils;

import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Arrays;

public class JapaneseNumerals {
	
	private static final char[] charDigits = { '\u96f6', '\u4e00', '\u4e8c', '\u4e09', '\u56db', '\u4e94',
			'\u516d', '\u4e03', '\u516b', '\u4e5d' };
	private static final char[] charTens = { '\u5341', '\u767e', '\u5343', '\u4e07' };
	private static final char[] charReplace = { '\u3007', '\u30cb', '\u306b', '\u62fe' };
	/**
	 * Same index as charReplace: each variant is mapped to the character at that position here
	 * before lookup.
	 */
	private static final char[] charReplacement = { '\u96f6', '\u4e8c', '\u4e8c', '\u5341' };
	
	/**
	 * Sorted in the static block because isKanjiDigit relies on binary search.
	 */
	private static final char[] allDigits;

	static {
		allDigits = CharArray.addArrays(charDigits, charTens, charReplace);
		Arrays.sort(allDigits);
	}

	public static final int toNumber(String numeric) {
		return toNumber(numeric.toCharArray());
	}

	/**
	 * Digits accumulate in n1 and prevDigit, and a tens character multiplies the pending digit.
	 * For example, "25" gives n1=2, prevDigit=5, then 20+5=25. charDigits[3] followed by
	 * charTens[0] gives 3*10=30. Throws NumberFormatException when any char is not a numeral.
	 */
	public static final int toNumber(char[] numeric) {
		if (isNumber(numeric)) {
			int len = numeric.length;
			char ch;
			int num = 0;
			int prevDigit = -1;
			int n1 = 0;
			for (int i = 0; i < len; i++) {
				ch = numeric[i];
				int digit = getDigit(ch);
				// charTens[i] has the value 10^(i+1): 10, 100, 1000, 10000.
				if (digit > 9) {// Is ten or greater
					// A tens character with no digit before it counts once, so charTens[0] alone
					// gives 10.
					if (prevDigit > 0) {
						num += (prevDigit * digit);
					} else {
						num += digit;
					}
					prevDigit = -1;
					n1 = 0;
				} else {
					if (prevDigit > -1) {
						n1 *= 10;
						n1 += prevDigit;
					}
					prevDigit = digit;
				}
			}
			if (n1 > 0) {
				n1 *= 10;
				num += n1;
			}
			if (prevDigit > -1) {
				num += prevDigit;
			}
			return num;
		} else {
			throw new NumberFormatException("Not a number");
		}
	}

	/**
	 * Replaces any japanese numbers with the number so the character in the original string are different but the normalized
	 * characters should be the same.
	 * 
	 * @return the substituted string or null when no number is found
	 */
	public static final String substituteJapaneseNumeral(char[] chars) {
		if (chars != null) {
			int len = chars.length;
			char ch;
			StringBuilder buf = new StringBuilder(len);
			boolean numberFound = false;
			CharArray charArray;
			for (int i = 0; i < len; i++) {
				ch = chars[i];
				if (isDigit(ch)) {
					charArray = new CharArray(len - i);
					charArray.add(ch);
					numberFound = true;
					for (i++; i < len; i++) {
						ch = chars[i];
						if (isDigit(ch)) {
							charArray.add(ch);
						} else {
							// Steps back so the outer loop's increment revisits the non-numeral
							// that ended the run.
							i--;
							break;
						}
					}
					int n = toNumber(charArray.asArray());
					buf.append(n);
				} else {
					buf.append(ch);
				}
			}
			if (numberFound) {
				return buf.toString();
			} else {
				return null;
			}
		}
		return null;
	}
	
	public static final String substituteJapaneseNumeral(String str) {
		if (str != null) {
			return substituteJapaneseNumeral(str.toCharArray());
		}
		return str;
	}

	private static final int getDigit(char ch) {
		for (int i = 0; i < charReplace.length; i++) {
			if (ch == charReplace[i]) {// 〇 = 零 /ニ = 二 / に = 二
				ch = charReplacement[i];
			}
		}
		for (int i = 0; i < charDigits.length; i++) {
			if (ch == charDigits[i]) {
				return i;
			}
		}
		for (int i = 0; i < charTens.length; i++) {
			if (ch == '\u62fe') {// Special case
				return 10;
			} else if (ch == charTens[i]) {
				return (int) Math.pow(10.0, i + 1);
			}
		}
		// Plain digits end up here. Negative values, which mean no numeric value, are treated as
		// 0.
		int d = Character.getNumericValue(ch);
		return d > 0 ? d : 0;
	}

	public static final boolean isNumber(char[] str) {
		int len = str == null ? 0 : str.length;
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (!isDigit(str[i])) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static final boolean isNumber(String n) {
		int len = n == null ? 0 : n.length();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (!isDigit(n.charAt(i))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks to see if the character is a Japanese numeral.
	 * 
	 * @param ch
	 *            the character
	 * @return <code>true</code> the character is a Japanese numeral used to
	 *         represent a numeric value.
	 */
	public static final boolean isKanjiDigit(char ch) {
		// Includes the replacement variants as well as the digit and tens tables.
		return Arrays.binarySearch(allDigits, ch) > -1;
	}

	/**
	 * Checks to see if its either a japanese or normal numerical digit
	 */
	public static final boolean isDigit(char ch) {
		return JapaneseNumerals.isKanjiDigit(ch) || Character.isDigit(ch);
	}

	/**
	 * Checks to see if the character array contains 1 or more numeric digits
	 */
	public static final boolean containsNumericDigits(char[] chars) {
		// Throws on a null array.
		for (char ch : chars) {
			if (isDigit(ch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the Japanese Numeral starting at the beginning of the string
	 * 
	 * @return null when no starting numeral found
	 */
	public static final String getStartingJapanesNumeral(String str) {
		int n = str == null ? 0 : str.length();
		int digitCount = 0;
		char ch;
		for (int i = 0; i < n; i++) {
			ch = str.charAt(i);
			if (isDigit(ch)) {
				digitCount++;
			} else {
				break;
			}
		}
		if (digitCount > 0) {
			// Mixed numerals and digits are converted, so the result is always decimal.
			return "" + toNumber(str.substring(0, digitCount));
		} else {
			return null;
		}
	}

	/**
	 * Only the leading plain digits are taken, and leading zeros are dropped by the conversion.
	 * For example, "007a" gives "7".
	 */
	public static final String getStartingDigits(String str) {
		int n = str == null ? 0 : str.length();
		int digitCount = 0;
		char ch;
		for (int i = 0; i < n; i++) {
			ch = str.charAt(i);
			if (Character.isDigit(ch)) {
				digitCount++;
			} else {
				break;
			}
		}
		if (digitCount > 0) {
			return "" + toNumber(str.substring(0, digitCount));
		} else {
			return null;
		}
	}

	/**
	 * @return the Japanese string for numerals or null when the number is greater than 999
	 */
	public static final String toJapanesNumerals(int num) {
		if (num > 999) {
			return null;
		}
		char[] digitChars = MMUtils.getDigits(num);
		int digitLen = digitChars.length;
		StringBuilder sb = new StringBuilder(5);
		int digit;
		int digitNdx;
		// A single digit, zero included, is written as that digit alone.
		if (digitLen == 1) {
			digit = Character.digit(digitChars[0], 10);
			sb.insert(0, charDigits[digit]);
		} else {
			for (int i = 1; i <= digitLen; i++) {
				digitNdx = digitLen - i;
				digit = Character.digit(digitChars[digitNdx], 10);
				if (digit == 0) {
					if (digitLen == 1) {
						sb.insert(0, charDigits[digit]);
					}
					// else no digit required
				} else {
					if (i > 1) {
						sb.insert(0, charTens[i - 2]);
					}
					if (digit > 1 || i == 1) {
						sb.insert(0, charDigits[digit]);
					}
					// else no digit required
				}
			}
		}

		return sb.toString();
	}
}
