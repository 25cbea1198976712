package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Rejects a split when the post address (last line) is empty.
 *
 */
public class FRA_EmptyPostAddressFilter implements IAddressSplitFilter {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		// Both null and "" count as empty and reject the split.
		return !StringUtils.isEmpty(split.getAddress().getPostAddress());
	}

}
