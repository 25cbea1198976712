package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_PreferAddressWithCommonWord implements Comparator<IAddressParsing>{
	/**
	 * Prefer addresses that have a common word (pre-address). The rule
	 * does not apply if only one of the parses has an AN3 value, or if
	 * either AN3 value contains only a number.
	 * 
	 * A parse from a reverse split is not preferred by this rule.
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// check the AN3 values
		String 	city1 = o1.getParse()[0].getAreaName3(),
				city2 = o2.getParse()[0].getAreaName3();

		// When exactly one parse has an AN3, this rule gives no preference.
		if (StringUtils.isEmpty(city1) != StringUtils.isEmpty(city2)) {
			return 0;
		}
		// StringUtils.isNumeric is false for an empty or null value, so only a non-empty,
		// all-digit AN3 disables the rule.
		if (StringUtils.isNumeric(city1) || StringUtils.isNumeric(city2)) {
			// a numeric AN3 value disables this rule.
			return 0;
		}

		String o1CommonWord = o1.getParse()[0].getPreAddress();
    	String o2CommonWord = o2.getParse()[0].getPreAddress();
        
        // The pre-address is tested for null, not emptiness, so an empty-string pre-address still
        // counts as present. A parse from a reverse split never gains preference here.
        if (o1CommonWord != null && o2CommonWord == null && !o1.getSplit().isFromReverseSplit()) {
            return -1;
        }
        if (o1CommonWord == null && o2CommonWord != null && !o2.getSplit().isFromReverseSplit()) {
            return 1;
        }
		
		return 0;
	}

}
