package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.HashSet;
import java.util.Set;

/**
 * Reject any address where the last main address token looks like
 * other proper names Eg GUSTAV, CHARLES.
 *
 */
public class FRA_RejectSplitProperNameFilter implements
		IAddressSplitFilter {

	private static Set<String> ProperNames = new HashSet<String>();
	static {
		ProperNames.add("GUSTAV");
		ProperNames.add("GUSTAVE");
		ProperNames.add("CHARLES");
	}

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;

		String main = split.getAddress().getMainAddress();
		String lastline = split.getAddress().getPostAddress();
		if (lastline == null) {
			return accept;
		}
		// Removes only the first five-digit run, e.g. "75001 PARIS" becomes " PARIS"; the main
		// address part must be non-null here.
		String lastLineNoPC = lastline.replaceFirst("\\d{5}", "");
		StringWithTokens mainToks = new StringWithTokens(main);
		StringWithTokens llToks = new StringWithTokens(lastLineNoPC);
		// Rejects only when both the main and the remaining postal line have more than one token.
		if(llToks.size() > 1 && mainToks.size() > 1 && ProperNames.contains(mainToks.getLastToken().toUpperCase())) {
			accept = false;
		}


		return accept;
	}

}
