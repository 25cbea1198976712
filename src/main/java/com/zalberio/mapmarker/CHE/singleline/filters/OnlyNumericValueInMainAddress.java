package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * This filter ensures that there is not only a number in the main address.
 */

public class OnlyNumericValueInMainAddress implements IAddressSplitFilter
{
	/**
	 * Determines whether the main address is acceptable based on the fact
	 * that it contains only numeric values. 
	 * @param split the split provided from the parse.
	 * @param constraints The user configuration.
	 * @return true if the application should accept the split, false otherwise.
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		boolean accept=true;
		String mainAddress=split.getAddress().getMainAddress();
		if(!StringUtils.isEmpty(mainAddress)){
			// The main address is trimmed before splitting, so surrounding spaces do not add empty
			// tokens.
			String[] mainAddressDfs=mainAddress.trim().split(" ");
			// Only a main address of exactly one token is checked. "12 Bahnhofstrasse" passes
			// whatever it holds.
			if (mainAddressDfs.length==1){
				// That single token is rejected when StringUtilities.hasNumeric reports it
				// numeric.
				if (StringUtilities.hasNumeric(mainAddressDfs[0])) accept=false;
			}
		}
		return accept;
	}
}
