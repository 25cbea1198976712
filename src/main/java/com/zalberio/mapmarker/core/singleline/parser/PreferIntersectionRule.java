/*
 * Puts parsings whose parse array holds more than one address ahead of those with one or none,
 * treating a multi-address parse as an intersection. It does not look at the addresses' contents.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Comparator to encourage addresses that look like intersections.
 */
public class PreferIntersectionRule implements Comparator<IAddressParsing>
	{
	public PreferIntersectionRule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		boolean isIntersection1 = isIntersection(o1);
		boolean isIntersection2 = isIntersection(o2);
		if(isIntersection1 && !isIntersection2)
			{
			return -1;
			}
		else if(!isIntersection1 && isIntersection2)
			{
			return 1;
			}
		return 0;
		}

	private boolean isIntersection(IAddressParsing parsing)
		{
		Address[] parseResult = parsing.getParse();
		// A length of 2 or more counts as an intersection; a single address or an empty array does
		// not.
		return parseResult.length > 1;
		}

	}
