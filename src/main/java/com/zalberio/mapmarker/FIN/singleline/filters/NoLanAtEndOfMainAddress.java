package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * An Address is not acceptable if the last token in the main address (the first one for a
 * reverse split) is 'lan' or 'l\u00e4n'.
 */
public class NoLanAtEndOfMainAddress implements IAddressSplitFilter {
	
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		boolean accept = true;
		String mainAddress = addressSplit.getAddress().getMainAddress();
		if (mainAddress != null && mainAddress.length() > 0) {
			String[] token = mainAddress.split(" ");
			// For a reverse split the token to test is the first one instead of the last. A
			// trailing space makes split drop the empty token, so the last word is still checked.
			int tokenIx = addressSplit.isFromReverseSplit() ? 0 : token.length-1;
			if (token[tokenIx].equalsIgnoreCase("lan") || token[tokenIx].equalsIgnoreCase("l\u00e4n")) {
				accept = false;
			}
		}
		return accept;
	}
}
