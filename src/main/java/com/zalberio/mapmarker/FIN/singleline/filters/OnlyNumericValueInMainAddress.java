/*
 * Rejects an address split when every space-separated token of its main address contains a digit,
 * such as "12 3B", while a null or empty main address is accepted.
 */
package com.zalberio.mapmarker.FIN.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * An Address is not acceptable if every token in the main address contains a digit.
 */
public class OnlyNumericValueInMainAddress implements IAddressSplitFilter {
	
	/**
	 * {@inheritDoc}
	 */
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		// Starts as rejected, and the first token without a digit flips it to true and ends the
		// scan.
		boolean accept = false;
		String mainAddress = addressSplit.getAddress().getMainAddress();
		if (!StringUtils.isEmpty(mainAddress)) {
			String[] token = mainAddress.trim().split(" ");
			for (String str : token) {
				if (!StringUtilities.hasNumeric(str)) {
					accept = true;
					break;
				}
			}
		}
		else{
			accept = true;
		}
		return accept;
	}
}
