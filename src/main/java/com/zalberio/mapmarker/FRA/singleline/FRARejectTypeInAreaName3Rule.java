package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * This rule examines the AreaName3 token.  If it starts with a well-known street TYPE
 * then it is ranked lower than other parsings that do not have a street TYPE in the city name.
 */
public class FRARejectTypeInAreaName3Rule implements Comparator<IAddressParsing> 
{

	/**
	 * Comparator implementation:
	 * @return nonzero if one of the parsings is ranked lower than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		// A parsing whose city starts with a pre-type indicator sorts after one whose city does
		// not.
		boolean hasTypeTokenInCity1 = cityStartsWithStreetType(o1);
		boolean hasTypeTokenInCity2 = cityStartsWithStreetType(o2);
		
		if (hasTypeTokenInCity1 && ! hasTypeTokenInCity2) { return 1; }
		if (! hasTypeTokenInCity1 && hasTypeTokenInCity2) { return -1; }
		
		return 0;
	}

	
	private boolean cityStartsWithStreetType(IAddressParsing o1) 
	{
		String city = o1.getParse()[0].getAreaName3();
		return FRA_SingleLineComparatorUtils.stringStartsWithPreTypeIndicator(city);
	}
}
