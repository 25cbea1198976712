package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferMainOverCity implements Comparator<IAddressParsing> {
	/**
	 * This rule applies when both parses agree on having a post code but only one of them
	 * has an AN3: the parse with a main address and no AN3 is preferred over the parse
	 * with an AN3 and no main address.
	 */	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		Address addr1 = o1.getParse()[0];
		Address addr2 = o2.getParse()[0];

		// The rule only applies when both parses have a post code or both lack one.
		if(StringUtils.isEmpty(addr1.getPostCode1()) != StringUtils.isEmpty(addr2.getPostCode1()))
			return 0;

		String city1 = addr1.getAreaName3();
		String city2 = addr2.getAreaName3();

		// Exactly one parse must have an AN3.
		if(StringUtils.isEmpty(city1) == StringUtils.isEmpty(city2))
			return 0;

		String main1 = addr1.getMainAddress();
		String main2 = addr2.getMainAddress();

		// These tests use null, not emptiness, so an empty-string main address or AN3 does not
		// trigger them.
		if(main1 == null && city2 == null && main2 != null)
			return 1;

		if(main2 == null && city1 == null && main1 != null)
			return -1;

		return 0;
	}	
}
