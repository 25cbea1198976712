package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * If one address has c/- in the main address then prefer that.
 */
public class NZL_PreferCOIndicatorInMainRule implements Comparator<IAddressParsing> {

	/**
	 * Matches any string with a word boundary before "c/" or "C/", e.g. "C/- SMITH" or "12 X c/o".
	 * matches() needs the leading and trailing .* to cover the whole string.
	 */
	private static Pattern CARE_OF_PATTERN = Pattern.compile(".*\\b[Cc]/.*");
	
	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {

		boolean bCOInMain1 = mainHasCO(ap1.getSplit().getAddress());
		boolean bCOInMain2 = mainHasCO(ap2.getSplit().getAddress());

		// Equal main-address status gives no preference, even if the post addresses differ.
		if (bCOInMain1 == bCOInMain2)
			return 0;

		boolean bCOInPost1 = postHasCO(ap1.getSplit().getAddress());
		boolean bCOInPost2 = postHasCO(ap2.getSplit().getAddress());

		// Both checks must differ, so the only deciding cases are CO in main on one side and CO in
		// post on the other.
		if (bCOInPost1 == bCOInPost2)
			return 0;

		// Rule is only applicable when one address has CO in main and the other address has CO in post
		if (bCOInMain1 && bCOInPost2)
			return -1;
		else if (bCOInPost1 && bCOInMain2)
			return 1;

		return 0;
	}

	/**
	 * Null or empty main address never counts as containing CO.
	 */
	private boolean mainHasCO(Address address) {
		if (StringUtils.isEmpty(address.getMainAddress()))
			return false;
		
		return (CARE_OF_PATTERN.matcher(address.getMainAddress()).matches());
	}

	private boolean postHasCO(Address address) {
		if (StringUtils.isEmpty(address.getPostAddress()))
			return false;
		
		return (CARE_OF_PATTERN.matcher(address.getPostAddress()).matches());
	}


}
