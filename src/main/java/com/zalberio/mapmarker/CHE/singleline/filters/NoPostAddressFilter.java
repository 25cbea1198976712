package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * A filter that rejects splits without a post address.
 *
 */

public class NoPostAddressFilter implements IAddressSplitFilter
{
	/**
	 * Determines whether the split should be accepted, based on the post address.
	 * @param split the split provided from the parse.
	 * @param constraints The user configuration.
	 * @return true if the split has a post address, false otherwise.
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		// Null and empty post addresses are both rejected. A post address made only of spaces
		// still counts as present.
		return !StringUtils.isEmpty(split.getAddress().getPostAddress());
	}
}
