package com.zalberio.mapmarker.autosuggest.utils;

/**
 * Compares strings in natural order: runs of digits compare by their numeric value, everything
 * else character by character, so "2" sorts before "10" and "A2" before "A10".
 */
public final class AlphanumComparator {

	private AlphanumComparator() {
	}

	public static int compare(String s1, String s2) {
		int i1 = 0;
		int i2 = 0;
		while (i1 < s1.length() && i2 < s2.length()) {
			int end1 = chunkEnd(s1, i1);
			int end2 = chunkEnd(s2, i2);
			int result;
			// Two digit runs compare by value; a digit run against letters falls back to
			// String.compareTo.
			if (Character.isDigit(s1.charAt(i1)) && Character.isDigit(s2.charAt(i2))) {
				result = compareNumbers(s1.substring(i1, end1), s2.substring(i2, end2));
			} else {
				result = s1.substring(i1, end1).compareTo(s2.substring(i2, end2));
			}
			if (result != 0) {
				return result;
			}
			i1 = end1;
			i2 = end2;
		}
		// One string has run out. The shorter remainder sorts first: "A" before "A1".
		return (s1.length() - i1) - (s2.length() - i2);
	}

	/** The end of the run of digits, or of other characters, that starts at from. */
	private static int chunkEnd(String s, int from) {
		boolean digits = Character.isDigit(s.charAt(from));
		int end = from + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
			end++;
		}
		return end;
	}

	private static int compareNumbers(String n1, String n2) {
		// Strips leading zeros but keeps the last digit, so "007" becomes "7" and "0" stays "0".
		// Longer runs are then larger without parsing, so long runs cannot overflow. "007" and "7"
		// therefore compare equal.
		String t1 = n1.replaceFirst("^0+(?=.)", "");
		String t2 = n2.replaceFirst("^0+(?=.)", "");
		if (t1.length() != t2.length()) {
			return t1.length() - t2.length();
		}
		return t1.compareTo(t2);
	}
}
