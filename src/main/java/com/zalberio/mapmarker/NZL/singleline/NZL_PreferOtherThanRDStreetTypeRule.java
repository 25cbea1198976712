package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If two addresses have type and one of them is RD,
 * prefer the other one if ROAD is not in the main address.
 */
public class NZL_PreferOtherThanRDStreetTypeRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {

		// Applies only when both parsings have a post thoroughfare type; otherwise no preference.
		if (hasType(ap1.getParse()[0]) && hasType(ap2.getParse()[0])) {
			// they both have a street type
			
			// check to see if they have RD
			boolean bHasRD1 = hasRDType(ap1.getParse()[0]) && !hasROADInMain(ap1.getSplit().getAddress());
			// An RD type is ignored when "ROAD" appears in the main address, since the type then
			// has literal support.
			boolean bHasRD2 = hasRDType(ap2.getParse()[0]) && !hasROADInMain(ap2.getSplit().getAddress());

			// if they're the same, no preference
			if (bHasRD1 == bHasRD2)
				return 0;
			
			// Positive pushes ap1 later: the unsupported RD parsing loses.
			return bHasRD1 ? 1 : -1;
		}

		return 0;
	}

	private boolean hasType(Address address) {
		return (!StringUtils.isEmpty(address.getPostThoroughfareType()));
	}

	private boolean hasRDType(Address address) {
		// Exact, case-sensitive comparison with "RD".
		return ("RD".equals(address.getPostThoroughfareType()));
	}

	private boolean hasROADInMain(Address address) {
		// Case-sensitive substring check; "Road" in lower case does not count.
		return (!StringUtils.isEmpty(address.getMainAddress()) && address.getMainAddress().contains("ROAD"));
	}
};
