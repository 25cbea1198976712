package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers the parse that has a post thoroughfare type while its post address
 * starts with "ST " or "ST.".
 */
class Special_ST_HandlingRule implements Comparator<IAddressParsing>
{
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2)
	{
		// if AP1 has both a type and a leading ST and AP2 doesn't, prefer it.
		boolean hasBothTypeAndST1 = hasBoth(o1);
		boolean hasBothTypeAndST2 = hasBoth(o2);
		
		if(hasBothTypeAndST1 && !hasBothTypeAndST2)
			return -1;
		if(!hasBothTypeAndST1 && hasBothTypeAndST2)
			return 1;
		return 0;
		
	}
	/**
	 * has both a post type and a post address starting with ST. 
	 * @param parsing
	 * @return true if both are present
	 */
	private boolean hasBoth(IAddressParsing parsing)
	{
		// The type comes from the last parsed address, while the other rules use the first parse.
		String postType = SingleLineUtils.getLastParsedAddress(parsing).getPostThoroughfareType();
		boolean hasType = !StringUtils.isEmpty(postType);
		String postAddress = parsing.getSplit().getAddress().getPostAddress();
		
		// The post address must be longer than two characters and begin "ST " or "ST." in any
		// case; "STE" or a bare "ST" do not count.
		boolean hasST = postAddress != null && postAddress.length() > 2 && postAddress.toUpperCase().startsWith("ST") 
			&& (postAddress.charAt(2)== ' ' || postAddress.charAt(2) == '.')
			;
		return hasType && hasST;
	}
}
