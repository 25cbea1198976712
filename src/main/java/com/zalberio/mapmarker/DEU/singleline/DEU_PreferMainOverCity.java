/*
 * Compares parsings whose first Address entries both have or both lack a first postcode, when
 * exactly one of them has a city (area name 3). It favours the side that has a main address but no
 * city.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferMainOverCity implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		Address addr1 = o1.getParse()[0]; // look at just the first set
		Address addr2 = o2.getParse()[0];
		// applies to pc and cities only, and only if the other is equal
		if (StringUtils.isEmpty( addr1.getPostCode1() ) != StringUtils.isEmpty( addr2.getPostCode1() ) )
			return 0;
			
		String city1 = addr1.getAreaName3();
		String city2 = addr2.getAreaName3();
		// Continues only when one city is empty and the other is not.
		if (StringUtils.isEmpty(city1) == StringUtils.isEmpty(city2))
			return 0;
		
		String main1 = addr1.getMainAddress();
		String main2 = addr2.getMainAddress();
	
		// o1 sorts after o2 when o1 has no main address and o2 has a main address and a null city,
		// e.g. o1 is city only and o2 is street only.
		if ( main1 == null && city2 == null && main2 != null )
			return 1;
		
		// Mirror case, in which o1 sorts first.
		if ( main2 == null && city1 == null && main1 != null )
			return -1;
			
		return 0;
	}

}
