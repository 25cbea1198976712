/*
 * Prefers a parsing that reads a token as house number over one that reads the same token as a
 * postcode shorter than five characters. This applies only when the house-number side has no
 * postcode.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_Prefer_HNR_over_3DigitPC implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		String o1_PC  = o1.getParse()[0].getPostCode1();
		String o1_hnr = o1.getParse()[0].getAddressNumber();
		
		String o2_PC  = o2.getParse()[0].getPostCode1();
		String o2_hnr = o2.getParse()[0].getAddressNumber();
		
		// E.g. o1 has postcode "123" and o2 has no postcode and number "123", so o2 sorts first.
		if (!StringUtils.isEmpty(o1_PC) && o1_PC.length()<5){
			if (StringUtils.isEmpty(o2_PC) && o1_PC.equals(o2_hnr))
				return 1; // prefer two
		}
		else if (!StringUtils.isEmpty(o2_PC) && o2_PC.length()<5){
			// Reached only when o1's postcode is empty or at least five characters long; this is
			// the mirror case.
			if (StringUtils.isEmpty(o1_PC) && o2_PC.equals(o1_hnr))
				return -1; // prefer one
		}
		
		return 0;
	}
}
