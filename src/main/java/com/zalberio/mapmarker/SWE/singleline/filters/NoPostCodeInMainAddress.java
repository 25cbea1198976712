/*
 * Rejects an address split whose main address has an all-digit word of five or more digits, and
 * accepts it otherwise. A null or empty main address is accepted.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class NoPostCodeInMainAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;

		String mainAddress = split.getAddress().getMainAddress();
		if (mainAddress != null && mainAddress.length() > 0) {
			String[] token = mainAddress.split(" ");

			for (String word : token) {
				// For example, "Storgatan 12345" is rejected and "Storgatan 123" is kept. Empty
				// tokens from doubled spaces are not numeric, so they never cause a rejection.
				if (StringUtils.isNumeric(word) && word.length() >= 5) {
					accept = false;
					break;
				}
			}
		}
		return accept;
	}

}
