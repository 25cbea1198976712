package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This external filter does not allow strings like &&
 * in the postal address portion of the single line address.
 */

public class AmpersandInPostAddress implements IAddressSplitFilter
{
	/**
	 * Determines whether the text provided should be accepted in the post address
	 * field.
	 * @param split the split provided from the parse.
	 * @param constraints The user configuration.
	 * @return true if the application should accept the split, false otherwise.
	 */
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		boolean accept = true;
		
		String postAddress = split.getAddress().getPostAddress();
		
		// A null or empty post address always passes this filter.
		if (!StringUtils.isEmpty(postAddress)){
			postAddress = postAddress.trim();
			// After trimming, "&&" at index 0 gives indexOf 0, which is not greater than zero, so
			// a post address that starts with "&&" is accepted. Only a later occurrence rejects
			// the split.
			if (postAddress.indexOf("&&")>0) accept = false;
		}
		
		return accept;
	}
}
