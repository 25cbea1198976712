/*
 * Rejects an address split whose main address has "lan" or "län" as its edge word, compared
 * case-insensitively. For a reverse split that word is the first token; for any other split it is
 * the last.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

public class NoLanAtEndOfMainAddress implements IAddressSplitFilter {

	public NoLanAtEndOfMainAddress() {
	}

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;

		String mainAddress = split.getAddress().getMainAddress();
		if (mainAddress != null && mainAddress.length() > 0) {
			String[] token = mainAddress.split(" ");
			int tokenIx = 0;
			// For example, "Lan Storgatan" from a reverse split checks "Lan" and is rejected,
			// while the same text from a forward split checks "Storgatan" and is kept.
			if (split.isFromReverseSplit()) {
				tokenIx = 0;
			} else {
				tokenIx = token.length - 1;
			}
			if (token[tokenIx].equalsIgnoreCase("lan") || token[tokenIx].equalsIgnoreCase("l\u00e4n")) {
				accept = false;
			}
		}
		return accept;
	}

}
