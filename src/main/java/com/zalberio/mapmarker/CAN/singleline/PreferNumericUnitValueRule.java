package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Basically, prefer unit value that is numeric
 * For address Like: 
 * UNIT NUMBER STREETNAME CLOSE CITY PROVINCE
 * 
 * the parse that takes a number as unit value is preferred.
 */
class PreferNumericUnitValueRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		
		String unitValue1 = o1.getParse()[0].getUnitValue();
		String unitValue2 = o2.getParse()[0].getUnitValue();
		
		boolean bUnit1Number = StringUtils.isNumeric(unitValue1);
		boolean bUnit2Number = StringUtils.isNumeric(unitValue2);
		
		// StringUtils.isNumeric is false for null and empty values, so a missing unit value counts
		// as not numeric and a digits-only value sorts first.
		if (bUnit1Number == bUnit2Number)
			return 0;
		else if (bUnit1Number)
			return -1;
		else
			return 1;
	}
}
