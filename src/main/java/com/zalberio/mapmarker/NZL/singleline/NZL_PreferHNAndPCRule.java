/*
 * Puts first the parsing whose first parsed address has both an address number and a postcode;
 * when both or neither do, it returns 0.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If one address has both addr. num. and postcode, prefer that one.
 */
public class NZL_PreferHNAndPCRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {

		// StringUtils.isEmpty treats null and "" alike, so a null number or postcode counts as
		// missing.
		boolean bHasBoth1 = !StringUtils.isEmpty(ap1.getParse()[0].getAddressNumber()) && !StringUtils.isEmpty(ap1.getParse()[0].getPostCode1());
		boolean bHasBoth2 = !StringUtils.isEmpty(ap2.getParse()[0].getAddressNumber()) && !StringUtils.isEmpty(ap2.getParse()[0].getPostCode1());

		if (bHasBoth1 && !bHasBoth2)
			return -1;
		else if (!bHasBoth1 && bHasBoth2)
			return 1;

		return 0;
	}


}
