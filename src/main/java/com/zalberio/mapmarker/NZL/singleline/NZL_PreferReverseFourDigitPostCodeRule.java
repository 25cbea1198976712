package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * If both addresses come from reverse split, prefer the one with four digits that is also
 * present in the post address
 */
public class NZL_PreferReverseFourDigitPostCodeRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		// We only consider this rule when both address parsings come from reverse split
		if (!ap1.getSplit().isFromReverseSplit() || !ap2.getSplit().isFromReverseSplit())
			return 0;

		// false means a missing postcode is not good. A good code is four characters and appears
		// in the post address.
		boolean bGood1 = NZL_SingleLineUtils.hasGoodPostCode(ap1.getParse()[0], ap1.getSplit().getAddress(), false);
		boolean bGood2 = NZL_SingleLineUtils.hasGoodPostCode(ap2.getParse()[0], ap2.getSplit().getAddress(), false);
		// Negative ranks ap1 first.
		if (bGood1 && !bGood2) {
			return -1;
		} else if (!bGood1 && bGood2) {
			return 1;
		}
		return 0;
	}

}
