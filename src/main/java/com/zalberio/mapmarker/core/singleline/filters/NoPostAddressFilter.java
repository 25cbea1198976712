/*
 * Accepts a split only when its address has a non-empty post address, so splits that leave the
 * post address empty are dropped before parsing.
 */
package com.zalberio.mapmarker.core.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class NoPostAddressFilter implements IAddressSplitFilter
	{
	/**
	 * @see IAddressSplitFilter
	 */
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints)
		{
		// StringUtils.isEmpty treats null and "" alike, so both are rejected.
		return !StringUtils.isEmpty(addressSplit.getAddress().getPostAddress());
		}

	}
