package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Remove address splits if the main address does not contain anything but numbers.
 */
public class OnlyNumericValueInMainAddress implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = false;
		String mainAddress = split.getAddress().getMainAddress();

		// if main address is empty, we do not have to check further
		if (!StringUtils.isEmpty(mainAddress)) {
			String[] token = mainAddress.trim().split(" ");
			for (String word : token) {
				if (!StringUtilities.hasNumeric(word)) {
					accept = true;
					break;
				}
			}
		} else {
			// An empty or null main address is accepted, not rejected.
			accept = true;
		}
		return accept;
	}

}
