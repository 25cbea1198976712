/*
 * Ranks parsings whose first parsed address has a postcode ahead of those without one; when both
 * or neither have one, they compare as equal.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class AUS_PreferPostcodeInLastlineRule implements Comparator<IAddressParsing>
{
	public AUS_PreferPostcodeInLastlineRule()
	{
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean hasPostcode1 = hasPostcode(o1);
		boolean hasPostcode2 = hasPostcode(o2);
		
		// A negative result puts o1 first in an ascending sort.
		if (hasPostcode1 && !hasPostcode2)
			return -1;
		
		if (!hasPostcode1 && hasPostcode2)
			return 1;
	
		return 0;
	}

	private boolean hasPostcode(IAddressParsing parsing)
	{
		Address address = SingleLineUtils.getFirstParsedAddress(parsing);
		// The postcode counts as present only when StringUtilities.hasNumeric accepts
		// getPostCode1.
		return StringUtilities.hasNumeric(address.getPostCode1());
	}
}
