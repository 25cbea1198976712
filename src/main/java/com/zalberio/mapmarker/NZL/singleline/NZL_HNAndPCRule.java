/*
 * Orders two parsings only when each one's first parsed address has both an address number and a
 * postcode. It then puts first the one whose postcode NZL_SingleLineUtils.hasGoodPostCode accepts.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If both addresses have addr. num. and postcode, prefer the one with the good postcode
 * over the other.
 */
public class NZL_HNAndPCRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {

		// Reads element 0 of each parse result directly, so each parsing must carry at least one
		// parsed address.
		boolean bHasBoth1 = !StringUtils.isEmpty(ap1.getParse()[0].getAddressNumber()) && !StringUtils.isEmpty(ap1.getParse()[0].getPostCode1());
		boolean bHasBoth2 = !StringUtils.isEmpty(ap2.getParse()[0].getAddressNumber()) && !StringUtils.isEmpty(ap2.getParse()[0].getPostCode1());

		if (bHasBoth1 && bHasBoth2) {
			boolean bGood1 = NZL_SingleLineUtils.hasGoodPostCode(ap1.getParse()[0], ap1.getSplit().getAddress(), false);
			boolean bGood2 = NZL_SingleLineUtils.hasGoodPostCode(ap2.getParse()[0], ap2.getSplit().getAddress(), false);
			if (bGood1 && !bGood2) {
				return -1;
			} else if (!bGood1 && bGood2) {
				return 1;
			}
			// When both postcodes are good or both are bad, the two parsings stay unordered.
			return 0;
		}
		return 0;
	}

}
