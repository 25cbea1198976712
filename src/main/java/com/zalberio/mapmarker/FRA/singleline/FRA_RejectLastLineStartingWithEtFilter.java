package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A filter that rejects the information group if the last line starts
 * with "Et" (e.g. "Et Associes")
 *
 */
public class FRA_RejectLastLineStartingWithEtFilter implements
		IAddressSplitFilter {
	/**
	 * Anchored at the start and needing whitespace after "Et", so "Et Associes" matches but "Etage
	 * 3" or "Retz" do not; case is ignored, so "ET " also matches.
	 */
	private static Pattern pattern = Pattern.compile("^Et\\s+",Pattern.CASE_INSENSITIVE);
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String lastLine = split.getAddress().getPostAddress();
		// A null postal line is accepted; only a matching prefix rejects the split.
		if(lastLine != null) {
			Matcher m = pattern.matcher(lastLine);
			if(m.find()) {
				return false;
			}
		}
		return true;
	}


}
