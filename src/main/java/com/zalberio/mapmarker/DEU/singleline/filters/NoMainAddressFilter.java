/*
 * Split filter that accepts only splits whose main address is non-null and non-empty.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class NoMainAddressFilter implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
		// A whitespace-only main address passes, since isEmpty does not trim.
		return !StringUtils.isEmpty(split.getAddress().getMainAddress());
	}

}
