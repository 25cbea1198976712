package com.zalberio.mapmarker.autosuggest.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to map uppercase accented characters to their unaccented counter parts
 * and vice versa.
 * 
 */
public class AccentHelper {

    protected static final Map<Character, String> m_substitutionMap; 
	
	/**
	 * Lower case accented versions of a, e, i, o, u
	 */
	protected static final String A_VALUES = "æåäãâáà";
	protected static final String E_VALUES = "èéêëēĕėęě";
	protected static final String I_VALUES = "ìíîïĩīĭįıĳ";
	protected static final String O_VALUES = "òóôõöōŏőœø";
	protected static final String U_VALUES = "ùúûüũūŭůűų";
	/**
	 * Lower case accented versions of c, d, g, h, j, k, l, n
	 */
	protected static final String C_VALUES = "çćĉċč";
	protected static final String D_VALUES = "ďđð";
	protected static final String G_VALUES = "ĝğġģ";
	protected static final String H_VALUES = "ĥħ";
	protected static final String J_VALUES = "ĵ";
	protected static final String K_VALUES = "ķĸ";
	protected static final String L_VALUES = "ĺļľŀł";
	protected static final String N_VALUES = "ñńņňŉŋ";
	/**
	 * Lower case accented versions of r, s, t, w, y, z
	 */
	protected static final String R_VALUES = "ŕŗř";
	protected static final String S_VALUES = "śŝşšſ";
	protected static final String T_VALUES = "ţťŧþ";
	protected static final String W_VALUES = "ŵ";
	protected static final String Y_VALUES = "ýÿŷ";
	protected static final String Z_VALUES = "źżž";
	
	static {
		Map<Character, String> map = new HashMap<Character, String>();
		// Values hold uppercase forms of the accented letters; 'S' also gets "ß", which has no
		// single-char uppercase.
		map.put('A', (A_VALUES).toUpperCase());
		map.put('E', (E_VALUES).toUpperCase());
		map.put('I', (I_VALUES).toUpperCase());
		map.put('O', (O_VALUES).toUpperCase());
		map.put('U', (U_VALUES).toUpperCase());
		map.put('C', (C_VALUES).toUpperCase());
		map.put('D', (D_VALUES).toUpperCase());
		map.put('G', (G_VALUES).toUpperCase());
		map.put('H', (H_VALUES).toUpperCase());
		map.put('J', (J_VALUES).toUpperCase());
		map.put('K', (K_VALUES).toUpperCase());
		map.put('L', (L_VALUES).toUpperCase());
		map.put('N', (N_VALUES).toUpperCase());
		map.put('R', (R_VALUES).toUpperCase());
		map.put('S', (S_VALUES).toUpperCase()+"ß");
		map.put('T', (T_VALUES).toUpperCase());
		map.put('W', (W_VALUES).toUpperCase());
		map.put('Y', (Y_VALUES).toUpperCase());
		map.put('Z', (Z_VALUES).toUpperCase());
		m_substitutionMap = Collections.unmodifiableMap(map);
	}
	/**
	 * Return an array of supported unaccented chars.
	 * @return
	 */
	public static Set<Character> keySet() {
		return m_substitutionMap.keySet();
	}
	/**
	 * If the argument is a known accented character then its unmodified counter part is returned.
	 * If the character is unknown then the argument is returned unchanged (converted to
	 * uppercase if it was lower case)
	 * @param c
	 * @return
	 */
	public static char getUnaccentedChar(char c) {
		char upper = Character.toUpperCase(c);
		// Plain letters that are keys come back as they are, before any search of the value
		// strings.
		if (m_substitutionMap.containsKey(upper)) {
			return upper;
		}
		// Linear scan of every value string; if a char appeared under two keys, HashMap order
		// would pick the result.
		for (char key : m_substitutionMap.keySet()) {
			String values = m_substitutionMap.get(key);
			if (values.indexOf(upper)>=0) {
				return key;
			}
		}
		return upper;
	}
	/**
	 * The passed in char should be an unaccented character otherwise null is returned.  The return value
	 * will be the accented versions of the character.  If the argument was lower case
	 * the the argument is first converted to uppercase.
	 * @param c
	 * @return
	 */
	public static String getAccentedVersions(char c) {
		char upper = Character.toUpperCase(c);
		if (m_substitutionMap.containsKey(upper)) {
			return m_substitutionMap.get(upper);
		}
		return null;
	}
	/**
	 * The passed in char should be an unaccented character otherwise null is returned. Returns the
	 * accented replacements of the character in uppercase
	 * @param c
	 * @return
	 */
	public static String getUppercaseAccentedVersions(char c) {
		char upper = Character.toUpperCase(c);
		if (m_substitutionMap.containsKey(upper)) {
			String s = m_substitutionMap.get(upper);
			return s.toUpperCase();
		}
		return null;
	}
	/**
	 * Returns the uppercase accented replacements of the character as a regular expression group.
	 * Each replacement character in the returned string is separated by a '|'.
	 * For example: 'A' => (Æ|Å|Ä|Ã|Â|Á|À)
	 * @param key
	 * @return
	 */
	public static String buildRegexRuleString(char key) {
		String value = getUppercaseAccentedVersions(key);
		// A value string of length 1 is returned without parentheses; a null value (non-key char)
		// throws here.
		if (value.length()==1) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		boolean bFirst = true;
		for (char c : value.toCharArray()) {
			// Skips chars equal to the key; e.g. 'A' gives "(Æ|Å|Ä|Ã|Â|Á|À)" with no separator
			// before the first.
			if (c != key) { // don't add to the expression if it is same as key
				if (bFirst) {
					bFirst = false;
				} else {
					sb.append("|");
				}
				sb.append(c);
			}
		}
		sb.append(")");
		return sb.toString();	
	}
	
	/**
	 * Unescapes Java-style Unicode escape sequences (a backslash, 'u' and four hexadecimal digits)
	 * in the given string.
	 * 
	 * @param str  A String that may have unprintable or non-western encoded character.
	 * @return Unescaped String.
	 * 
	 */
	public static String convert(String str) {
		if (str == null) {return null;}
        int ndx = str.indexOf("\\u");
		if (ndx < 0 || ndx > str.length() - 6) {//can't convert Unicode string with a length less than 6
		  return str;
		}	  

		StringBuilder sb = new StringBuilder();
		int iOffset = 0;
		final int UNICODE_LENGTH = 6;
		while (ndx >= 0) {
		  if (ndx > str.length() - UNICODE_LENGTH){
			  sb.append(str.substring(iOffset));
			  iOffset = str.length();
			  break;
		  }
		  sb.append(str, iOffset, ndx);
		  int value = getHex(str, ndx + 2);
		  sb.append((char)(value));
		  iOffset = ndx + UNICODE_LENGTH;
		  ndx = str.indexOf("\\u", iOffset);
		}
		if (iOffset < str.length()){
		  sb.append(str.substring(iOffset));
		}
		return sb.toString();

	}

	/**
	 * Returns an int value of 4 characters that are converted from
	 * their hexidecimal values.
	 */
	protected static int getHex(String str, int start) {
		if (start + 4 > str.length()) {
		  return 0;
		}
		// getNumericValue gives 10 to 15 for a-f and A-F; other non-digits give -1 or large
		// values.
		int value = Character.getNumericValue(str.charAt(start)) * 16*16*16;
		value += Character.getNumericValue(str.charAt(start + 1)) * 16*16;
		value += Character.getNumericValue(str.charAt(start + 2)) * 16;
		value += Character.getNumericValue(str.charAt(start + 3));
		return value;
    }
    
}
