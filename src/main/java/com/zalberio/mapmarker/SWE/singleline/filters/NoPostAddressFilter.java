package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter will remove address splits that have no post address element.
 */
public class NoPostAddressFilter implements IAddressSplitFilter {
	/**
	 * A null or empty post address rejects the split. Any other value, even all blanks, is
	 * accepted.
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		return !StringUtils.isEmpty(split.getAddress().getPostAddress());
	}
}
