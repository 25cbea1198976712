/*
 * Split filter that accepts splits with an empty main address or with more than one
 * space-separated token. Only a single-token main address goes through the numeric test.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

//Filter to remove parse in case mainAddress is a single token with a numeric value
public class OnlyNumericValueInMainAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		String mainAddress = split.getAddress().getMainAddress();
		if (!StringUtils.isEmpty(mainAddress)) {
			// Trimming first means " 12 " is one token, while an inner double space adds an empty
			// token and so gives more than one.
			String[] token = mainAddress.trim().split(" ");
			if(token.length == 1){
				if (StringUtilities.hasNumeric(token[0])) {
					accept = false;
				}
			}
		}

		return accept;
	}

}
