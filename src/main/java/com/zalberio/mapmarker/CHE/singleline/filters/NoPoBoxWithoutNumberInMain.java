package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This external filter ensures that the word postfach is not present
 * in the main address on its own without a number.
 */

public class NoPoBoxWithoutNumberInMain implements IAddressSplitFilter
{
	/**
	 * Determines whether the text provided be accepted as the main address
	 * field.
	 * To allow to check for PO Boxes, we ensure that the word Postfach
	 * cannot be found in the main address unless it is followed by further text
	 * such as a number.
	 * 
	 * @param split the split provided from the parse.
	 * @param constraints The user configuration.
	 * @return true if the application should accept the split, false otherwise.
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		boolean accept = true;
		
		String mainAddress = split.getAddress().getMainAddress();
		
		if (!StringUtils.isEmpty(mainAddress)){
			// Upper-casing makes the match case-insensitive.
			mainAddress = mainAddress.toUpperCase();
			if (mainAddress.contains("POSTFACH")){
				// Trimming first means a trailing "POSTFACH" has no space after it and is
				// rejected. "POSTFACH 12" passes, and so does any other text that follows it.
				if (!mainAddress.trim().contains("POSTFACH ")) accept=false;
			}
		}
		
		return accept;
	}
}
