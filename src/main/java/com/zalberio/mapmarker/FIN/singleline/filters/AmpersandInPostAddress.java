/*
 * Rejects an address split whose post address contains "&&" anywhere, while a null or empty post
 * address passes and the constraints argument is never read.
 */
package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * An Address is not acceptable if the postAddress contains two consecutive ampersands.
 */
public class AmpersandInPostAddress implements IAddressSplitFilter {
	
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		// Starts as acceptable so a null or empty post address falls through unchanged.
		boolean accept = true;
		String postAddress = addressSplit.getAddress().getPostAddress();
		if (!StringUtils.isEmpty(postAddress)) {
			if (postAddress.trim().indexOf("&&")>=0){
				accept = false;
			}
		}
		return accept;
	}
}
