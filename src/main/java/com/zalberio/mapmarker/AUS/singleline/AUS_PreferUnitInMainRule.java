/*
 * Prefers parsings whose first parsed address has both a unit type and a main address over those
 * lacking either one.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_PreferUnitInMainRule implements Comparator<IAddressParsing>
{
	public AUS_PreferUnitInMainRule()
	{
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean hasType1 = hasUnitTypeAndMainAddress(o1);
		boolean hasType2 = hasUnitTypeAndMainAddress(o2);
		
		if (hasType1 && !hasType2)
			return -1;
		
		if (!hasType1 && hasType2)
			return 1;
	
		return 0;
	}

	private boolean hasUnitTypeAndMainAddress(IAddressParsing parsing)
	{
		Address address = SingleLineUtils.getFirstParsedAddress(parsing);
		// Both fields must be non-empty, so a unit type with an empty main address ranks the same
		// as having no unit type.
		return !StringUtils.isEmpty(address.getUnitType()) && !StringUtils.isEmpty(address.getMainAddress());
	}
}
