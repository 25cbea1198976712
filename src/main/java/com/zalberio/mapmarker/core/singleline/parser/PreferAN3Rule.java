/*
 * Sorts parsings whose first parsed address has a non-empty AreaName3 ahead of those without one.
 * It checks only whether the field is present, not its content or length, and two parsings alike
 * in this respect compare equal.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Comparator to rank parsings with AreaName3 higher
 */
public class PreferAN3Rule implements Comparator<IAddressParsing>
	{
	public PreferAN3Rule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		boolean hasAN3_1 = !StringUtils.isEmpty(SingleLineUtils.getFirstParsedAddress(o1).getAreaName3());
		boolean hasAN3_2 = !StringUtils.isEmpty(SingleLineUtils.getFirstParsedAddress(o2).getAreaName3());
		if(hasAN3_1 && !hasAN3_2)
			{
			// A negative result puts o1 first when only o1 has an AreaName3.
			return -1;
			}
		else if(!hasAN3_1 && hasAN3_2)
			{
			return 1;
			}
		return 0;
		}
	}
