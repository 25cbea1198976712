/*
 * Rejects a split whose postal line contains a lone letter, the word ET, then another lone letter,
 * in any case (e.g. "A ET B"); all other splits pass.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @StyleRule Reject postal lines containing an 'alpha' and 'et' and then
 *            another alpha.
 *
 */
public class FRA_RejectLastLineWithLetter_et_LetterFilter implements IAddressSplitFilter {



	/**
	 * The \b boundaries make each side a single-letter word, so "RUE ET PLACE" does not match;
	 * [a-z] covers unaccented letters only.
	 */
	private static Pattern rejectPat = Pattern.compile("\\b[a-z]{1}\\s+ET\\s+[a-z]{1}\\b",Pattern.CASE_INSENSITIVE);
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String lastLine = split.getAddress().getPostAddress();
		if(lastLine != null) {
			Matcher m = rejectPat.matcher(lastLine);
			if(m.find()) {
				return false;
			}
		}
		// A null postal line is accepted.
		return true;
	}

}
