/*
 * Rejects an address split whose post address contains a double ampersand anywhere, and accepts it
 * otherwise, including when the post address is null or empty.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class AmpersandInPostAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;

		String postAddress = split.getAddress().getPostAddress();
		if (!StringUtils.isEmpty(postAddress)) {
			// The trim does not change the result, because indexOf finds "&&" at any position; for
			// example "Main && 12" gives index 5 and the split is rejected.
			int indx = postAddress.trim().indexOf("&&");
			if (indx >= 0) { // && found
				accept = false;
			}
		}
		return accept;
	}

}
