/*
 * Pushes parsings whose first parsed address has a unit or level keyword as area name 3 behind
 * those that do not. This reverses the sign pattern of the prefer rules, so a match loses instead
 * of wins.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AUS_RejectAddressKeywordAsCityRule implements Comparator<IAddressParsing>
{
	public AUS_RejectAddressKeywordAsCityRule()
	{
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean hasKeyword1 = hasKeywordAsCity(o1);
		boolean hasKeyword2 = hasKeywordAsCity(o2);
		
		// Returns 1 when o1 has the keyword, which sorts o1 after o2.
		if (hasKeyword1 && !hasKeyword2)
			return 1;
		
		if (!hasKeyword1 && hasKeyword2)
			return -1;
	
		return 0;
	}

	/* keywords that should not ever be a city */
	static Set<String> keywordSet;
	static
	{
		HashSet<String> temp = new HashSet<String>();
		temp.add("LVL");
		temp.add("LEVEL");
		temp.add("FLAT");
		temp.add("UNIT");
		keywordSet = Collections.unmodifiableSet(temp);
	}
	private boolean hasKeywordAsCity(IAddressParsing parsing)
	{
		Address address = SingleLineUtils.getFirstParsedAddress(parsing);
		// The lookup is an exact, case-sensitive match against the uppercase set, so "Level" is
		// not rejected. The isEmpty guard makes null or "" count as no keyword.
		return !StringUtils.isEmpty(address.getAreaName3()) && keywordSet.contains(address.getAreaName3());
	}
}
