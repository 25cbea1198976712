package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * If one address split has RD in the main address and the other has it in the post address,
 * prefer the one with RD in the main address
 */
public class NZL_PreferRDInMainAddressSplitRule implements Comparator<IAddressParsing> {

	/**
	 * Matches "RD" as a whole word in any case, or "RD" followed by digits such as "RD2". The
	 * second alternative also covers the first.
	 */
	private static Pattern RD_PATTERN = Pattern.compile(".*\\b[Rr][Dd]\\b.*|.*\\b[Rr][Dd]\\d*\\b.*");
	
	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {

		boolean mainHas1 = mainHasRD(ap1.getSplit().getAddress());
		boolean mainHas2 = mainHasRD(ap2.getSplit().getAddress());

		// Equal main-address status gives no preference.
		if (mainHas1 == mainHas2)
			return 0;

		boolean postHas1 = postHasRD(ap1.getSplit().getAddress());
		boolean postHas2 = postHasRD(ap2.getSplit().getAddress());

		// Both checks must differ, so only RD in main on one side versus RD in post on the other
		// decides.
		if (postHas1 == postHas2)
			return 0;

		// Rule is only applicable when one address has RD in main and the other RD in post
		if (mainHas1 && postHas2)
			return -1;
		else if (mainHas2 && postHas1)
			return 1;

		return 0;
	}

	/**
	 * Null or empty main address never counts as containing RD.
	 */
	private boolean mainHasRD(Address address) {
		return (!StringUtils.isEmpty(address.getMainAddress()) && RD_PATTERN.matcher(address.getMainAddress()).matches());
	}

	private boolean postHasRD(Address address) {
		return (!StringUtils.isEmpty(address.getPostAddress()) && RD_PATTERN.matcher(address.getPostAddress()).matches());
	}

}
