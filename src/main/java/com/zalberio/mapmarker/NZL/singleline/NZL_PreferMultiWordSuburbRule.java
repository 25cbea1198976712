/*
 * Puts first the parsing whose first parsed AreaName4 has more than one token and also appears in
 * its split's post address, as judged by hasMultiWordSuburb for each side.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If one address has a multi-word suburb in AN4 then prefer that over the other address
 */
public class NZL_PreferMultiWordSuburbRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		boolean bHasMulti1 = hasMultiWordSuburb(ap1.getParse()[0], ap1.getSplit().getAddress());
		boolean bHasMulti2 = hasMultiWordSuburb(ap2.getParse()[0], ap2.getSplit().getAddress());

		if (bHasMulti1 && !bHasMulti2) {
			return -1;
		} else if (!bHasMulti1 && bHasMulti2) {
			return 1;
		}
		return 0;
	}

	private boolean hasMultiWordSuburb(Address address, Address split) {
		if (StringUtils.isEmpty(address.getAreaName4()) || StringUtils.isEmpty(split.getPostAddress()))
			return false;
		
		// Plain case-sensitive substring test: AreaName4 "MOUNT EDEN" inside post address "MOUNT
		// EDEN AUCKLAND" passes, while "Mount Eden" would not.
		if (!split.getPostAddress().contains(address.getAreaName4()))
			return false;

		StringWithTokens tokens = new StringWithTokens(address.getAreaName4());
		// A single-token AreaName4 returns false even when it is found in the post address.
		return (tokens.size() > 1);
	}

}
