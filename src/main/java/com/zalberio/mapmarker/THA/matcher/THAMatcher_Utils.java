package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Thai matching rules shared by THAMatcher and THA_TH_Matcher: the plot number, the house and
 * plot words at the start of the input street, and the numbers with slashes or dashes in the
 * street name.
 */
public class THAMatcher_Utils {
	
	/**
	 * The plot number, e.g. 193 of "193/71 EXAMPLE RD". It is a range level field, so the parser
	 * stores the input plot under this type and the data carries it on each range as the first
	 * additional range field.
	 */
	public static final FieldType plotType = new FieldType(29, FieldType.FieldLevel.LEVEL_RANGE, "plot");
	
	/**
	 * Results of checkNumberWithSlashInStreet: no number with a slash in the input street, all of
	 * them found in the candidate street, or at least one missing there.
	 */
	public static final int NUMSLASH_NA = 0;
	public static final int NUMSLASH_OKAY = 1;
	public static final int NUMSLASH_DIFFER = 2;
	
	/**
	 * A dashed word mismatch caps the street score here, under the 0.55 floor the matchers apply
	 * after checkDashedWords.
	 */
	private static final double DASH_MISMATCH_SCORE = 0.5;
	
	/**
	 * The street score is lowered by this when the input and candidate streets have different
	 * thoroughfare types, the same step used for the slash adjustment.
	 */
	private static final double TYPE_DIFFER_ADJUST = 0.05;
	
	/**
	 * Numbers joined by slashes, optionally ending in a dashed number, e.g. "1/2/3", "1 / 2-80".
	 */
	private static final Pattern numSlashPattern = Pattern.compile("\\d+(\\s*/\\s*\\d+)+(\\s*[-\u2013]\\s*\\d+)?");
	/**
	 * Two numbers joined by a hyphen or an en dash, e.g. "5-7" or "5 \u2013 7".
	 */
	private static final Pattern numDashedPattern = Pattern.compile("\\d+\\s*[-\u2013]\\s*\\d+");
	
	/**
	 * True unless the input has a plot number and the best range of the candidate carries a
	 * different one. A candidate without ranges, or whose best range has no plot, cannot
	 * contradict the input plot.
	 */
	public static boolean isMatchingPlot(ParsedAddress pa, InternalScoringAddress scoringAddr) {
		AddressWord[] inplot = pa.getField(plotType);
		// With no input plot or no ranges, there is nothing to contradict.
		if (inplot == null || inplot.length == 0 || scoringAddr.getRangeCount() == 0) {
			return true;
		}
		// Only range 0 is compared.
		InternalFieldValue ifv = scoringAddr.getRangeAt(0).getField(plotType);
		if (ifv == null || ifv.isEmpty()) {
			return true;
		}
		// An exact text comparison after trimming, so "0193" and "193" differ.
		return ifv.toString().trim().equals(inplot[0].getWord().trim());
	}
	
	/**
	 * Returns the input street words without the house number and plot words in front of them,
	 * e.g. "193 / 71 EXAMPLE RD" with plot 193 and house 71 gives "EXAMPLE RD". The separators
	 * between those numbers go too, and a single word like "193/71" counts as both. Only the
	 * words at the start are removed, so the same number later in the street stays. A street
	 * without such words, or made of nothing else, is returned as it is; null if the input has
	 * no street.
	 */
	public static AddressWord[] removeHouseAndPlotWords(ParsedAddress pa) {
		AddressWord[] stwords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (stwords == null) {
			return null;
		}
		
		AddressWord[] plotwd = pa.getField(plotType);
		String plot = (plotwd != null && plotwd.length > 0) ? plotwd[0].getWord().trim() : null;
		AddressNumber hnr = pa.getAddressNumber();
		String house = (hnr != null && hnr.toString().length() > 0) ? hnr.toString() : null;
		
		int start = 0;
		while (start < stwords.length) {
			String word = stwords[start].getWord().trim();
			if (isNumberSeparator(word)) {
				// A separator is only removed after a removed number, e.g. the "/" of "193 / 71".
				if (start == 0) {
					break;
				}
			} else if (house != null && word.equals(house)) {
				// House and plot are each removed at most once, so a repeated number further on
				// stays.
				house = null;
			} else {
				boolean found = false;
				// Every part of a word split at slash, hyphen or en dash must be the plot or the
				// house. One other part keeps the whole word and ends the scan.
				for (String part : word.split("[/\\-\u2013]")) {
					if (plot != null && part.equals(plot)) {
						plot = null;
						found = true;
					} else if (house != null && part.equals(house)) {
						house = null;
						found = true;
					} else {
						found = false;
						break;
					}
				}
				if (!found) {
					break;
				}
			}
			start++;
		}
		
		// A street made only of these words is kept whole rather than emptied.
		if (start == 0 || start == stwords.length) {
			return stwords;
		}
		return Arrays.copyOfRange(stwords, start, stwords.length);
	}
	
	private static boolean isNumberSeparator(String word) {
		return word.equals("/") || word.equals("-") || word.equals("\u2013") || word.equals(",");
	}
	
	/**
	 * Lowers the street score by 0.05 when both the input and the candidate street have
	 * thoroughfare type words and none of the candidate types is among the input types, e.g. a
	 * soi in the input against a road in the candidate.
	 */
	public static void checkType(ParsedAddress pa, InternalScoringAddress scoringAddr) {
		FieldScore score = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		AddressWord[] inwords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if (score == null || ifv == null || ifv.getFieldValue() == null || inwords == null) {
			return;
		}
		
		boolean inHasType = false;
		boolean candHasType = false;
		// The type check happens only for candidate type words. The first shared type returns with
		// no change.
		for (AddressWord candwd : ifv.getFieldValue()) {
			if (!CodedWord.isThoroughfareTypeWord(candwd.getAttributes())) {
				continue;
			}
			candHasType = true;
			for (AddressWord inwd : inwords) {
				if (CodedWord.isThoroughfareTypeWord(inwd.getAttributes())) {
					inHasType = true;
					if (inwd.getWord().equals(candwd.getWord()) || inwd.isRelatedWord(candwd) || candwd.isRelatedWord(inwd)) {
						// a shared type, nothing to lower
						return;
					}
				}
			}
		}
		
		if (inHasType && candHasType) {
			// A single step of 0.05 however many types differ. The score is changed in place.
			score.m_value -= TYPE_DIFFER_ADJUST;
		}
	}
	
	/**
	 * Compares the dashed numbers, e.g. 5-7, of the input street without its house and plot words
	 * with those of the candidate street. If one side has a dashed number the other lacks, the
	 * score is capped at 0.5, under the floor at which the matchers reject the street. A hyphen
	 * and an en dash count as the same.
	 */
	public static void checkDashedWords(InternalScoringAddress scoringAddr, ParsedAddress pa, FieldScore score) {
		InternalFieldValue ifv = scoringAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		// House and plot words are dropped first, so "193-71" with plot 193 and house 71 is not
		// read as a dashed street number.
		AddressWord[] stwords = removeHouseAndPlotWords(pa);
		if (score == null || ifv == null || stwords == null) {
			return;
		}
		
		Set<String> inDashed = findNumbers(numDashedPattern, new InternalFieldValue(stwords).toString());
		Set<String> candDashed = findNumbers(numDashedPattern, ifv.toString());
		
		// This is set equality, so a dashed number on either side alone caps the score, and
		// Math.min never raises it. A slash number such as 1/2-80 also yields the dashed number
		// 2-80 here.
		if (!inDashed.equals(candDashed)) {
			score.m_value = Math.min(score.m_value, DASH_MISMATCH_SCORE);
		}
	}
	
	/**
	 * Looks for numbers with slashes, e.g. 1/2/3 or 1/2-80, in the input street words (given
	 * without house and plot words) and in the candidate street.
	 * @return NUMSLASH_NA if the input has none, NUMSLASH_OKAY if the candidate has every one of
	 * them, otherwise NUMSLASH_DIFFER
	 */
	public static int checkNumberWithSlashInStreet(AddressWord[] stwords, InternalFieldValue ifv) {
		if (stwords == null || ifv == null) {
			return NUMSLASH_NA;
		}
		Set<String> inNums = findNumbers(numSlashPattern, new InternalFieldValue(stwords).toString());
		if (inNums.isEmpty()) {
			return NUMSLASH_NA;
		}
		Set<String> candNums = findNumbers(numSlashPattern, ifv.toString());
		// One-sided: extra slash numbers in the candidate do not count against it.
		return candNums.containsAll(inNums) ? NUMSLASH_OKAY : NUMSLASH_DIFFER;
	}
	
	/**
	 * All matches of the pattern in the text, without spaces and with an en dash written as a
	 * hyphen, so "1 / 2 \u2013 80" gives "1/2-80".
	 */
	private static Set<String> findNumbers(Pattern pattern, String text) {
		Set<String> nums = new HashSet<String>();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// Normalized so that spacing and dash variants of the same number compare equal in the
			// sets.
			nums.add(matcher.group().replaceAll("\\s+", "").replace('\u2013', '-'));
		}
		return nums;
	}
}
