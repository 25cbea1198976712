/*
 * Acts only when both first parsed addresses have a postcode. It then puts first the one whose
 * postcode sits at the very start or end of its split's post address, via
 * NZL_SingleLineUtils.startsOrEnds.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If both addresses have postcode then prefer the one where postcode starts or ends post address
 */
public class NZL_PreferPostCodeStartOrEndPostAddressRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		
		boolean bHasPostCode1 = !StringUtils.isEmpty(ap1.getParse()[0].getPostCode1());
		boolean bHasPostCode2 = !StringUtils.isEmpty(ap2.getParse()[0].getPostCode1());

		if (bHasPostCode1 && bHasPostCode2) {
			// Example: postcode "1010" with post address "AUCKLAND 1010" ends it and passes; with
			// "AUCKLAND 1010 NZ" it sits in the middle and fails.
			boolean bStartsOrEnds1 = NZL_SingleLineUtils.startsOrEnds(ap1.getParse()[0].getPostCode1(), ap1.getSplit().getAddress().getPostAddress());
			boolean bStartsOrEnds2 = NZL_SingleLineUtils.startsOrEnds(ap2.getParse()[0].getPostCode1(), ap2.getSplit().getAddress().getPostAddress());
			
			if (bStartsOrEnds1 && !bStartsOrEnds2)
				return -1;
			else if (!bStartsOrEnds1 && bStartsOrEnds2)
				return 1;
			return 0;
		}

		return 0;
	}

	
}
