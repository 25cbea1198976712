package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This Filter makes sure that there is no group where the main address ends with "BP"
 *
 */
public class FRA_RejectMainEndingInBPFilter implements IAddressSplitFilter
{
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String main = split.getAddress().getMainAddress();
		if(StringUtils.isNotEmpty(main)) {
			main = main.toUpperCase();
			// Plain suffix test with no word boundary, so a main ending in a word such as "...BP"
			// inside a longer token is rejected too.
			if(main.endsWith("BP")) {
				return false;
			}
		}
		return true;
	}

}
