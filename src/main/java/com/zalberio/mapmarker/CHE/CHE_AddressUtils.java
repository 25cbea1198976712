package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class CHE_AddressUtils {
	
	  /**
     * SPECIFIC KEYS for ADDITIONAL FIELD  
     */
    public static final String POST_SEPARATOR_CHAR = new String("POST_SEP");
    public static final String PRE_SEPARATOR_CHAR = new String("PRE_SEP");
    private static final char[] CHE_EXTENDED_CHARS = {'\u00fc'};
	
	private CHE_AddressUtils() {
		// to prevent instantiation for utility classes
	}
		
	/**
	 * Get formatted standard address from Address.
	 * Use this method if you want to display address completely.
	 *
	 * @param addr the address object
	 * @param appendAddressNumber include address number such as 12/3 or not
	 * @return the country specific string representing an address
	 */
	public static String getFormattedStreetAddress(Address addr, boolean appendAddressNumber) {
		// main logic + below is the clean-up list:
		// if postAddr has leading dash then always no whitespace will be appended before it
	    // if any part has trailing dash then no whitespace will be appended after it
	    
		
		HashMap fields = addr.getAdditionalFields();
		// Pieces are joined left to right; a dash at the end of the buffer suppresses the
		// following space, so hyphenated street names stay joined.
		StringBuffer buf = new StringBuffer(100);
		
		// append directional
		String preDir = addr.getPreDirectional();
		if (preDir != null) {
			buf.append(preDir);
			buf.append(' ');
		}

		
		// The separator stored under POST_SEPARATOR_CHAR is written before the pre-street part,
		// and the one under PRE_SEPARATOR_CHAR before the post-street part; the key names are
		// reversed from their positions.
		if (fields != null && ! fields.isEmpty()) {
			// append special field
			String postSep = (String)fields.get(POST_SEPARATOR_CHAR);
			if (postSep != null && postSep.length() > 0)
				buf.append(postSep);
		}
		
		// append prestreet part
		if (addr.getPreAddress() != null) {
			String preAddress = addr.getPreAddress();
			buf.append(preAddress);
			// No space is added while the buffer is still empty.
			if (buf.length() > 0 && buf.charAt(buf.length() - 1) != '-')
				buf.append(' ');
		}
		
		// append mainstreet part
		String newMainAddress = addr.getMainAddress();
		// A null main address is appended as the text "null" by StringBuffer.
		buf.append(newMainAddress);
		
		if (buf.charAt(buf.length() - 1) != '-')
			buf.append(' ');
		
		if (fields != null && !fields.isEmpty()) {
			// append separator for postStreet part
			String preSep = (String)fields.get(PRE_SEPARATOR_CHAR);
			if (preSep != null && preSep.length() > 0)
				buf.append(preSep);
		}
		
		// append poststreet part
		String postAddr = addr.getPostAddress();
		if (postAddr != null && postAddr.length() != 0) {
			// A post-street part that begins with a dash is glued to the previous text, e.g.
			// "Haupt" + "-strasse" gives "Haupt-strasse".
			if (postAddr.charAt(0) != '-') {
				if (buf.length() > 0 && buf.charAt(buf.length() - 1) != '-') {
			    	buf.append(' ');	
				}
			}
			buf.append(postAddr);
		}			
		
		// append post directional
		String postDir = addr.getPostDirectional();
		if (postDir != null && postDir.length() != 0) {
			// A null or empty post-directional is skipped.
			if (postDir.charAt(0) != '-') {
				if (buf.length() > 0 && buf.charAt(buf.length() - 1) != '-') {
					buf.append(' ');
				}
			}
			buf.append(postDir);
		}		
		
		// append address number if requested
		if (appendAddressNumber && addr.getAddressNumber() != null) {
			// Adds a single space unless one is already there, so "Bahnhofstrasse " + "12/3" gives
			// "Bahnhofstrasse 12/3".
			if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ') {
				buf.append(' ');
			}
			buf.append(addr.getAddressNumber());
		}
		// Trim removes the trailing space left after the main part when nothing follows it.
		return buf.toString().trim();
	}

	/**
	 * Checks the input string is null or empty.
	 * 
	 * @param str input string
	 * @return whether the input string is null or empty
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * Computes the difference between housenumber and offset.
	 * @param inputHouseNumber
	 * @param range
	 * @return absolute difference between the range start number and the input number
	 */
	public static long computeOffsetDifference(ParsedNumber inputHouseNumber,
			Range range) {
		long offset = 0;
		// Returns 0 when either the range start or the input number is missing.
		if (range.getParsedFrom() != null && inputHouseNumber != null) {
			long parsedFromNumber = range.getParsedFrom().getAddressNumber();
			String hnr = inputHouseNumber.getCombinedAddressNumber();
			long inputNumber = 0;
			// For a compound number such as "12-3" or "12/3" the range's matched number is used
			// instead of the input's own number.
			if (hnr != null &&
					(hnr.indexOf("-") > -1 || hnr.indexOf("/") > -1)){
				inputNumber = range.getMatchedRangeNumber()
						.getAddressNumber();				
			} else {
				inputNumber = inputHouseNumber.getAddressNumber();
			}
			// Absolute distance, e.g. range start 10 and input 14 give 4.
			offset = parsedFromNumber - inputNumber;
			if (offset < 0) {				
				offset *= -1;
			}
		}

		return offset;
	}
	
	/**
	 * Creates Parsed Number from String.
	 * @param inputString
	 * @return the parsed number, keeping a '/' separator
	 */
	public static ParsedNumber prepareParsedHnrfromString(String inputString){
		// The slash is swapped for a dash before parsing, and the separator is set back to "/"
		// afterwards; only the first slash is swapped. A null input throws.
		int idx = inputString.indexOf('/');
		if (idx >= 0) {
			StringBuilder stringBuilder = new StringBuilder(inputString);
			stringBuilder.setCharAt(idx, '-');
			ParsedNumber normal = new ParsedNumber(stringBuilder.toString());
			if (StringUtils.equals(normal.getNumberSeparator(), "-")) {
				normal.setNumberSeparator("/");
			}
			return normal;
		}
		return new ParsedNumber(inputString);
	}
	
	/**
	 * True when at least one character is a letter, e.g. "12a"; null gives false.
	 */
	public static boolean isAlphaNumeric(String inputString) {
		boolean isAlpha = false;
		if (inputString != null) {// if house number not empty then check whether it contains a letter
			char characters[] = inputString.toCharArray();
			for (int i = 0; i < characters.length; i++) {
				if (Character.isLetter(characters[i])) {
					isAlpha = true;
					break;
				}
			}
		}
		return isAlpha;
	}	
	
	/**
	 * Only a mismatch where one side has the extended character counts; every other difference,
	 * and any extra length, is ignored.
	 */
	public static boolean doesAccentedStringMatched(String string1,
			String string2) {
		char[] characterArray1 = string1.toCharArray();
		char[] characterArray2 = string2.toCharArray();
		// The length is cast to byte, so strings of 128 characters or more wrap the bound; at 128
		// or more it becomes negative and nothing is compared.
		byte minLength = (byte) Math.min(characterArray1.length,
				characterArray2.length);
		boolean isMatch = true;
		// Compare `to` characters
		for (int i = 0; i < minLength; i++) {
			if (characterArray1[i] != characterArray2[i]) {
				if ((CHE_EXTENDED_CHARS[0] == characterArray1[i])
						|| (CHE_EXTENDED_CHARS[0] == characterArray2[i])) {
					isMatch = false;
				}
			}
		}
		return isMatch;
	}
	
	/**
	 * Adjust LIE address country code to 3 digits
	 * @param candidateAddress - Input candidate address object
	 */
	public static void adjustCountry(InternalCandidateAddress candidateAddress) {
		if (candidateAddress != null) {
			// Matches the area name case-insensitively; other names leave the country unchanged.
			if (StringUtils.equalsIgnoreCase("Liechtenstein",
					candidateAddress.getAreaName1())) {
				candidateAddress.setCountry("LIE");
			}
		}
	}
	
	/**
	 * Adjust LIE address country code to 3 digits
	 * @param candidateAddress - Input candidate address object
	 */
	public static void adjustCountry(InternalGeographicCandidate candidateAddress) {
		if (candidateAddress != null) {
			if (StringUtils.equalsIgnoreCase("Liechtenstein",
					candidateAddress.getAreaName1())) {
				candidateAddress.setCountry("LIE");
			}
		}
	}
	
	/**
	 * True only for equal-length, non-empty strings that differ at exactly one position; identical
	 * strings give false.
	 */
	public static boolean kludgedIsOneLetterDifferent(String name, String input) {
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(input)) {
			return false;
		}
		boolean foundDifferentLetter = false;

		if (name.length() == input.length()) { // only worry about the same length as input
			// compare them letter by letter
			// if they are mismatched at more than one place then return false
			for (int i = 0; i < name.length(); i++) {
				// if a letter is different then either return false or increment found
				// foundDifferentLetter and return that
				if (name.charAt(i) != input.charAt(i)) {
					if (foundDifferentLetter) { // we have already found one letter different
						return false;
					}
					// found Different is false  - so set it!
					foundDifferentLetter = true;
				}
			}
		}
		return foundDifferentLetter;
	}

}
