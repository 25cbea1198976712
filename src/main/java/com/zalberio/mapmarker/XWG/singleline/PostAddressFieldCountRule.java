/*
 * Ranks address parsings by how many of the four area-name fields their first parse fills, so that
 * fuller parses sort first.
 */
package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class PostAddressFieldCountRule implements Comparator<IAddressParsing> {
	
	@Override
	public int compare(final IAddressParsing ap1, final IAddressParsing ap2) {
		
		final int count1 = getPostAddressFieldCount(ap1.getParse()[0]);
		final int count2 = getPostAddressFieldCount(ap2.getParse()[0]);
		
		// This gives descending order, and counts stay within 0 to 4. For example, 3 versus 1
		// gives -2, which puts ap1 first.
		return count2 - count1;
		
	}
	
	private int getPostAddressFieldCount(final Address address) {
		int count = 0;
		// Null and empty names both count as unfilled.
		if (!StringUtils.isEmpty(address.getAreaName1())) count++;
		if (!StringUtils.isEmpty(address.getAreaName2())) count++;
		if (!StringUtils.isEmpty(address.getAreaName3())) count++;
		if (!StringUtils.isEmpty(address.getAreaName4())) count++;
		
		return count;
	}

}
