package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class CHE_Prefer_HNR_over_3DigitPC implements Comparator<IAddressParsing> {
	/**
	 * This rule states that AddressNumber and 1-3 digits post code in most cases represent the same value. We
	 * prefer the parse(s) with that value as address number and no post code - over
	 * parse(s) with post code value of less than 4 digits. <br><br>
	 * Note: if neither or both parses have a post code, other rules should decide.
	 */	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		String o1_PC = o1.getParse()[0].getPostCode1();
		String o1_hnr = o1.getParse()[0].getAddressNumber();
		
		String o2_PC = o2.getParse()[0].getPostCode1();
		String o2_hnr = o2.getParse()[0].getAddressNumber();
		
		// Only the first parse is checked when both have short post codes, because of the else
		// branch.
		if(!StringUtils.isEmpty(o1_PC) && o1_PC.length() < 4) {
			// E.g. parse 1 with post code "12" and parse 2 with no post code and number "12":
			// parse 2 sorts first.
			if(StringUtils.isEmpty(o2_PC) && o1_PC.equals(o2_hnr))
				return 1;
		}
		else if (!StringUtils.isEmpty(o2_PC) && o2_PC.length() < 4) {
			if(StringUtils.isEmpty(o1_PC) && o2_PC.equals(o1_hnr))
				return -1;
		}		
		return 0;
	}
}
