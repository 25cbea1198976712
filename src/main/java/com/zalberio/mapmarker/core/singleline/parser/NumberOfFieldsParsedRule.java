/*
 * Ranks parsings by how many of fifteen fields in the first parsed address are non-empty, so a
 * parsing that fills more fields sorts first in an ascending sort.
 */
package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Rule to prefer Addresses that have more non-empty parsed fields.
 */
public class NumberOfFieldsParsedRule implements Comparator<IAddressParsing>
	{

	public NumberOfFieldsParsedRule()
		{
		}

	/** implements Comparator */
	public int compare(IAddressParsing o1, IAddressParsing o2)
		{
		int o1fldCnt = count(o1);
		int o2fldCnt = count(o2);
		// The inner ternary compares the counts in ascending order, and the negation reverses it.
		// With counts 5 and 3 the inner value is 1, negated to -1, so o1 sorts first. The inner
		// value is only -1, 0 or 1, so negating it cannot overflow.
		return -(o1fldCnt < o2fldCnt ? -1 : o1fldCnt == o2fldCnt ? 0 : 1);
		}

	private int count(IAddressParsing parsing)
		{
		int result = 0;
		// Only the first parsed address is counted, so for a multi-address parse the later parts
		// add nothing.
		Address parse = parsing.getParse()[0];
		// Each field adds one when it is non-empty; null and "" both count as empty.
		if(!StringUtils.isEmpty(parse.getPlaceName()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getMainAddress()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getPreThoroughfareType()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getPostThoroughfareType()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getPreDirectional()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getPostDirectional()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getAddressNumber()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getAreaName1()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getAreaName2()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getAreaName3()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getAreaName4()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getPostCode1()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getPostCode2()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getUnitType()))
			{
			result++;
			}
		if(!StringUtils.isEmpty(parse.getUnitValue()))
			{
			result++;
			}
		return result;
		}
	}
