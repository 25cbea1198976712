package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter out main addresses if those addresses contain only a number pattern. Also supports the other following cases, that are not considered exceptions :
 * <li>numberLetter
 * <li>number,number
 * <li>number-number
 * <li>number\number
 * <li>number/number
 *
 */
public class FRA_RejectMainWithNumberOnlyFilter implements IAddressSplitFilter {
	    /**
	     * Matches the whole main: digits, optional lone letter, then optionally one separator of
	     * -, \, / or , with an optional second number and letter, e.g. "12", "12B", "12-14", "3/".
	     */
	    private static String patternStr = "^\\d+([A-Z]\\b)?((-|\\\\|/|,)(\\d+)?([A-Z]\\b)?)?$";
	    private static Pattern checkPatterm = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);


		public boolean accept(IAddressSplit split, IConstraints constraints) {
			String main = split.getAddress().getMainAddress();
			// A null main has no matcher and is accepted.
			Matcher matcher = main != null ? checkPatterm.matcher(main) : null;
			if(matcher != null && matcher.find())
				return false;

			return true;
		}
}
