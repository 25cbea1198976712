package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.NZL.parser.NZL_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * If an address has a thoroughfare type used as a suburb (.e.g. 36 Main Road, Road) prefer the other one
 */
public class NZL_PreferNoTypeAsSuburbRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		boolean bHasTypeSuburb1 = hasTypeAsSuburb(ap1.getParse()[0]);
		boolean bHasTypeSuburb2 = hasTypeAsSuburb(ap2.getParse()[0]);

		// Positive pushes ap1 later: a type-as-suburb parsing loses.
		if (bHasTypeSuburb1 && !bHasTypeSuburb2) {
			return 1;
		} else if (!bHasTypeSuburb1 && bHasTypeSuburb2) {
			return -1;
		}
		return 0;
	}

	/**
	 * Delegates to NZL_ThoroughfareTypes; an AN4 that is itself a street type (e.g. "Road") marks
	 * a doubtful parse.
	 */
	private boolean hasTypeAsSuburb(Address address) {
		return NZL_ThoroughfareTypes.isStreetType(address.getAreaName4());
	}

}
