/*
 * Static postcode checks shared by the NZL comparator rules, comparing a parsed postcode with the
 * split's post address; the private constructor stops instances.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility methods for New Zealand
 *
 */
public class NZL_SingleLineUtils {

	private NZL_SingleLineUtils() {
		
	}
	
	/**
	 * An empty parsed postcode returns bAcceptEmptyPostCode. Otherwise the postcode must be four
	 * characters long and appear in the post address: "6011" in "WELLINGTON 6011" is good, but
	 * "601" is not.
	 */
	static boolean hasGoodPostCode(Address parsed, Address split, boolean bAcceptEmptyPostCode) {
		if (StringUtils.isEmpty(parsed.getPostCode1()))
			return bAcceptEmptyPostCode;
		if (StringUtils.isEmpty(split.getPostAddress()))
			return false;
		return (parsed.getPostCode1().length() == 4 && split.getPostAddress().contains(parsed.getPostCode1()));
	}

	
	static boolean startsOrEnds(String str, String target) {
		if (StringUtils.isEmpty(str) || StringUtils.isEmpty(target))
			return false;
		
		return (target.startsWith(str) || target.endsWith(str));
	}


}
