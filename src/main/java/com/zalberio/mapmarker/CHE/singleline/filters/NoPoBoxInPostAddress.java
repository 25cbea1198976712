package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * This external filter ensures that the word postfach is not present
 * in the post address.
 */

public class NoPoBoxInPostAddress implements IAddressSplitFilter
{
	/**
	 * Determines whether text can be in the post address field.
	 * A post address containing Postfach (or Posttfach) is rejected.
	 * @param split the split provided from the parse.
	 * @param constraints The user configuration.
	 * @return true if the application should accept the split, false otherwise.
	 */
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		boolean accept = true;
		
		String postAddress = split.getAddress().getPostAddress();
		
		if (!StringUtils.isEmpty(postAddress)){
			// Upper-casing makes the match case-insensitive, so "postfach" and "Postfach" are both
			// rejected.
			postAddress = postAddress.toUpperCase();
			// The word is matched as a substring, so any post address word that contains it also
			// rejects the split.
			if (postAddress.contains("POSTFACH") || postAddress.contains("POSTTFACH")){
				accept=false;
			}
		}
		
		return accept;
	}
}
