package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter accepts an address split only if the first short number found in the
 * post address is followed by a two-digit number, as in a split post code.
 */
public class NoSpiltedHNRInpostAddress implements IAddressSplitFilter {
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String postAddress = split.getAddress().getPostAddress();

		if (postAddress != null && postAddress.length() > 0) {
			String[] token = postAddress.split(" ");
			for (int i = 0; i < token.length; i++) {
				if (StringUtils.isNumeric(token[i])) {
					// A short number, e.g. "123", is accepted only if the next token is exactly
					// two digits, as in "123 45". Otherwise the split is rejected at once, and
					// later tokens are never checked.
					if (token[i].length() < 5) {
						if (i + 1 < token.length) {
							if (StringUtils.isNumeric(token[i + 1]) && token[i + 1].length() == 2) {
								return true;
							}
						}
						return false;
					}
				} else if (StringUtilities.hasNumeric(token[i])) {
					int len = token[i].length();
					// A mixed token of 5 or 6 characters ending in three digits, e.g. "SE-123", is
					// read as the first half of a post code and needs a two-digit follower.
					if (len > 4 && len < 7) {
						if (StringUtilities.isNumeric(token[i], len - 3, len)) {
							if (i + 1 < token.length) {
								if (StringUtils.isNumeric(token[i + 1]) && token[i + 1].length() == 2) {
									return true;
								} 
							} 
							return false;
						}
					}
				}
			}
		}
		// A post address with no matching number token, or with only numbers of five or more
		// digits, is accepted.
		return true;
	}
}
