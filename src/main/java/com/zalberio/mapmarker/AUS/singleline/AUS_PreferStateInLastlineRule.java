/*
 * Ranks parsings whose first parsed address has area name 1 equal to a state abbreviation ahead of
 * those without one. The abbreviations sit in a static set that is built once, and each compare
 * does one lookup per side.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class AUS_PreferStateInLastlineRule implements Comparator<IAddressParsing>
{
	public AUS_PreferStateInLastlineRule()
	{
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		boolean hasState1 = hasState(o1);
		boolean hasState2 = hasState(o2);
		
		if (hasState1 && !hasState2)
			return -1;
		
		if (!hasState1 && hasState2)
			return 1;
	
		return 0;
	}

	/* state abbreviations */
	static Set<String> stateSet;
	/**
	 * The set is filled at class load and then wrapped as unmodifiable. Matching is exact and
	 * case-sensitive, so "nsw" or "NSW " does not count as a state.
	 */
	static
	{
		HashSet<String> temp = new HashSet<String>();
		temp.add("ACT");
		temp.add("NSW");
		temp.add("NT");
		temp.add("QLD");
		temp.add("SA");
		temp.add("TAS");
		temp.add("VIC");
		temp.add("WA");
		stateSet = Collections.unmodifiableSet(temp);
	}
	private boolean hasState(IAddressParsing parsing)
	{
		Address address = SingleLineUtils.getFirstParsedAddress(parsing);
		// contains on a HashSet returns false for null, so a missing area name counts as no state.
		return stateSet.contains(address.getAreaName1());
	}
}
