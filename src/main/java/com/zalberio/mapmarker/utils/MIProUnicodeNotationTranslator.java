package com.zalberio.mapmarker.utils;

/**
 * Translates MapInfo Pro Unicode notation to normal unicode.
 *
 * MapInfo Pro supports a notation statement to support the entry of char
 * codes that are hard to get a keyboard entry for.  As a consequence of this,
 * a character entry can literally be '<1023>'.
 *
 *
 */
public class MIProUnicodeNotationTranslator
{


	public static boolean containsUnicode(String s)
	{
		return ( s == null ? false : s.indexOf('<') >= 0 );
	}


	/**
	 * Interpret the ascii representations of unicode chars and in
	 * their place, insert the appropriate unicode char.
	 * @param s string to interpret
	 * @return interpreted string
	 */
	public static String translate(String s)
	{
		// A null input gives an empty string, not null.
		if (s == null)
		{
			return "";
		}

		// parse to find the <character value> notations
		StringBuilder sb = new StringBuilder();
		// Each call appends one text run plus at most one decoded char and gives the next start
		// index, or -1 when done.
		for (int idx = 0; idx >= 0; idx = findNextEncodedChar(s, sb, idx));

		return sb.toString();
	}


	/**
	 * Finds the next character encoding based on the MapInfo Pro
	 * Unicode notation of '<code>'. Inserts the normal text
	 * and the extracted char code into the supplied
	 * StringBuilder.  If a '<' has no terminating '>', the
	 * text from the '<' onwards is not appended.
	 *
	 * @param s  the string being parsed
	 * @param sb  the StringBuilder into which the characters
	 *   should be inserted.
	 * @param startIdx  the index to start at
	 * @return the index to continue parsing from, or -1 when parsing
	 *   is finished
	 */
	public static int findNextEncodedChar(
			String s,
			StringBuilder sb,
			int startIdx)
	{
		// first find of the next '<', starting at startIdx
		int idx = s.indexOf('<', startIdx);
		// No '<' remains, so the rest is copied literally and parsing ends.
		if (idx < 0)
		{
			// we have not found any matches.  Just append the remainder
			// of the string and return.
			sb.append(s.substring(startIdx));
			return -1;
		}
		else if (idx > startIdx)
		{
			// must not be at the '<' yet - append the string up to the
			// '<' char.
			sb.append(s, startIdx, idx);
		}

		// Now at the start of a possible encoded character.  Find
		// the terminating '>'. idx+1 just in case there is an
		// empty delineator '<>'.  Allow this to execute and we will
		// generate a '0' toward the interpreted char.
		final int endIdx = s.indexOf('>', idx+1);
		// An unterminated '<' ends parsing, and the text from it onwards is dropped.
		if (endIdx < 0)
		{
			return -1;
		}

		// append the decoded char; '<>' yields char 0
		sb.append(getHexCharValue(s, idx+1, endIdx));

		// Resumes after the '>', so a '>' with no matching '<' is copied as plain text.
		return endIdx+1;
	}


	/**
	 * Determines the numeric unicode character value represented by the
	 * string s.
	 *
	 * @param s the string with the unicode text representation, i.e. '<1234>'
	 * @param idxStart the character index to start at, i.e. after the '<'
	 * @param idxEnd the character index to finish at, i.e. at the '>'
	 * @return the unicode char number
	 */
	private static char getHexCharValue(String s, int idxStart, int idxEnd)
	{
		// Digits are read in base 16, for example "<41>" gives 0x41 and "<1023>" gives 0x1023.
		int total = 0;
		for (; idxStart < idxEnd; ++idxStart)
		{
			final char c = s.charAt(idxStart);
			total *= 16;
			// getNumericValue returns -1 for a non-digit and values beyond 15 for letters past
			// 'f', which still feed the total unchecked.
			total += Character.getNumericValue(c);
		}

		// The cast keeps only the low 16 bits, so longer codes wrap.
		return (char) total;
	}

}
