/*
 * Pushes parsings below all others when their parse array holds at least two addresses and the
 * first or second has an empty main address. Single-address parsings are never counted invalid.
 * Only the first two elements are checked, so a third part with an empty main address is ignored.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Comparator rule to place invalid intersections (either part has an empty main address) below all other parsings.
 */
public class ValidIntersectionRule implements Comparator<IAddressParsing>
	{
	public ValidIntersectionRule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		boolean isInvalidIntersection1 = isInvalidIntersection(o1);
		boolean isInvalidIntersection2 = isInvalidIntersection(o2);
		if(isInvalidIntersection1 && !isInvalidIntersection2)
			{
			// A positive result sorts an invalid o1 after a valid o2.
			return 1;
			}
		else if(!isInvalidIntersection1 && isInvalidIntersection2)
			{
			return -1;
			}
		return 0;
		}

	private boolean isInvalidIntersection(IAddressParsing parsing)
		{
		Address[] parseResult = parsing.getParse();
		// With one address or none there is no intersection to judge, so the parsing is treated as
		// valid.
		if(parseResult.length > 1)
			{
			String main1 = parseResult[0].getMainAddress();
			String main2 = parseResult[1].getMainAddress();
			return StringUtils.isEmpty(main1) || StringUtils.isEmpty(main2);
			}
		return false;
		}
	}
