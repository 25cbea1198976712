package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If an address has a good postcode and the other doesn't but it has a house number
 * then prefer the one with the housenumber
 */
public class NZL_PreferHNToShortPostCodeRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		// true accepts an empty postcode as good, so only a present but bad postcode makes this
		// false.
		boolean bHasGood1 = NZL_SingleLineUtils.hasGoodPostCode(ap1.getParse()[0], ap1.getSplit().getAddress(), true);
		boolean bHasGood2 = NZL_SingleLineUtils.hasGoodPostCode(ap2.getParse()[0], ap2.getSplit().getAddress(), true);

		// If they're both the same, no preference
		if (bHasGood1 == bHasGood2)
			return 0;

		// Reached only when exactly one side has a good postcode.
		boolean bHasHN1 = !StringUtils.isEmpty(ap1.getParse()[0].getAddressNumber());
		boolean bHasHN2 = !StringUtils.isEmpty(ap2.getParse()[0].getAddressNumber());
		// If they have the same HN status, no preference
		if (bHasHN1 == bHasHN2)
			return 0;

		// no good PC and no HN
		boolean bProblem1 = !bHasGood1 && !bHasHN1;
		// Because both good-PC and HN status differ, at most one side can be a problem.
		boolean bProblem2 = !bHasGood2 && !bHasHN2;

		if (bProblem1 && !bProblem2) {
			// this is a good option to prefer over an option where both PC and HN are missing
			return 1;
		} else if (bProblem2) {
			// Only bProblem2 remains possible here; prefer ap1.
			return -1;
		}
		return 0;
	}

}
