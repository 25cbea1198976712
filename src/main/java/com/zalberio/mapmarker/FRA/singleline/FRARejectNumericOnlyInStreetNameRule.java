package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FRARejectNumericOnlyInStreetNameRule implements Comparator<IAddressParsing> 
{
	/**
	 * Comparator implementation that ranks one parsing lower than the other based on whether
	 * a parsing renders the streetname to be numeric only 
	 * (e.g. the street line starts with a number and the city and region were inputed in the lastline).
	 * The lowest rank parsing is the one with numeric-only street name.
	 * 
	 * @return nonzero if one of the parsings is ranked lower than the other, or zero if their rankings are equal.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) 
	{
		boolean hasNumericStreetAndCityAndRegion1 = hasNumericStreetAndCityAndRegion(o1);
		boolean hasNumericStreetAndCityAndRegion2 = hasNumericStreetAndCityAndRegion(o2);
		
		if (hasNumericStreetAndCityAndRegion1 && ! hasNumericStreetAndCityAndRegion2) { return 1; }
		if (! hasNumericStreetAndCityAndRegion1 && hasNumericStreetAndCityAndRegion2) { return -1; }
		
		return 0;
	}

	private boolean hasNumericStreetAndCityAndRegion(IAddressParsing parsing) 
	{
		// A parsing is ranked lower only when it has a region and a city, no house number, and a
		// main address made only of digits.
		Address addr = parsing.getParse()[0];
		if (addr.getAreaName1() == null || addr.getAreaName3() == null ||
			addr.getAddressNumber() != null)
		{
			return false;
		}
		// StringUtils.isNumeric returns false for null and for an empty string.
		return StringUtils.isNumeric(addr.getMainAddress());
	}
	
}
