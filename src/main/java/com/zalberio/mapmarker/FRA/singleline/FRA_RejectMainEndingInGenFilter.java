/*
 * Rejects a split whose main address ends with the word Gen, in any case; other splits pass.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter out post match results when the main address ends with &quot;Gen&quot;
 *
 */
public class FRA_RejectMainEndingInGenFilter implements IAddressSplitFilter {

	/**
	 * \b lets "RUE GEN" match but not "OXYGEN"; $ tolerates only a final line terminator, so "RUE
	 * GEN " with a trailing space passes.
	 */
	private static Pattern pattern = Pattern.compile("\\bGen$",Pattern.CASE_INSENSITIVE);
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String main = split.getAddress().getMainAddress();
		if(main != null) {
			Matcher m = pattern.matcher(main);
			if(m.find()) {
				return false;
			}
		}
		// A null main address is accepted.
		return true;
	}

}
