package com.zalberio.mapmarker.cgge.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * A class for representing Roman numerals.
 */
public final class RomanNumeral {

	/**
	 * The seven standard Roman numeral symbols
	 */
	private static RomanLetter[] m_numerals =
		new RomanLetter[]{
			new RomanLetter('I',1),
			new RomanLetter('V',5),
			new RomanLetter('X',10),
			new RomanLetter('L',50),
			new RomanLetter('C',100),
			new RomanLetter('D',500),
			new RomanLetter('M',1000)};

	/**
	 * Gets the integer number represented by the given Roman numeral
	 * @param romanNumeral a string representing a Roman numeral
	 * @return the integer represented by the Roman numeral, or 0
	 * if the string does not contain a valid string or it is not a Roman numeral
	 */
	public static int getNumber(String romanNumeral) {
		int len = (romanNumeral == null) ? 0 : romanNumeral.length();
		if(len > 0) {
			String str = romanNumeral.toUpperCase();
			if(isValidRomanNumeral(str)) {
				int num = 0;
				int prev = 0;
				for(int i=0; i<len; i++) {
					char ch = str.charAt(i);
					RomanLetter romanLetter = getRomanLetter(ch);
					if(prev == 0) {
						num += romanLetter.m_number;
					} else if(romanLetter.m_number <= prev) {
						num += romanLetter.m_number;
					} else {
						//check that the previous number can be
						//be subtracted from the current
						if((prev == 1 || prev%10 == 0) && romanLetter.m_number <= prev*10) {
							num -= prev;
							num += romanLetter.m_number-prev;
						} else {
							return 0;
						}
					}
					prev = romanLetter.m_number;
				}
				return num;
			}
		}
		return 0;
	}

	public static boolean probableRomanNumeral(String str) {
		int len = (str == null) ? 0 : str.length();
		if(len > 0) {
			for(int i=0; i<len; i++) {
				if(!isRomanLetter(str.charAt(i)))
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Determines whether the given string represents a Roman numeral.
	 * A string is accepted if it satisfies the following:
	 * <ul>
	 * <li>only contains Roman letters
	 * <li>contains each of V, L and D at most once
	 * <li>no letter occurs more than 3 times in a row
	 * <li>it does not consist only of C, D and M
	 * </ul>
	 * @param str a string that may be a Roman number representation
	 * @return true if the string represents a valid Roman number
	 */
	public static boolean isValidRomanNumeral(String str) {
		final int len = str.length();
		int ndx;

		//make sure it contains only Roman letters
		for(int i=0; i<len; i++) {
			if(!isRomanLetter(str.charAt(i)))
				return false;
		}

		//check that V, L and D each occur at most once
		char charsToCheck[] = new char[] {'V','L','D'};
		for(int i=0; i<charsToCheck.length; i++) {
			char ch = charsToCheck[i];
			ndx = -1;
			if((ndx = str.indexOf(ch)) > -1) {
				if(str.lastIndexOf(ch) != ndx)
					return false;
			}
		}

		//check that no character occurs more than 3 times in a row
		char ch;
		int sameCharCount = 0;
		char lastChar = '\u0000';   //make it a null and it is ignored
		for(int i=0; i<len; i++) {
			ch = str.charAt(i);
			if(ch != lastChar) {
				sameCharCount = 1;
				lastChar = ch;
			} else {
				sameCharCount++;
			}
			if(sameCharCount > 3)
				return false;
		}

		//reject strings made up only of C, D and M
		if (StringUtils.containsOnly(str, "CDM")) {
		   return false;
		 }

		return true;
	}

	private static RomanLetter getRomanLetter(char ch) {
		int n = m_numerals.length;
		for(int i=0; i<n; i++) {
			if(m_numerals[i].m_romanCharacter == ch)
				return m_numerals[i];
		}
		return null;
	}

	private static boolean isRomanLetter(char ch) {
		return getRomanLetter(ch) != null;
	}

	/**
	 * A simple class for handling individual Roman numerals characters.
	 * The values used are 1, 5, 10, 50, 100, 500, 1000.
	 */
    private final static class RomanLetter {
    	char m_romanCharacter;
    	int m_number;

    	RomanLetter(char romanNumeral, int value) {
    		m_romanCharacter = romanNumeral;
    		m_number = value;
    	}
    }
}
