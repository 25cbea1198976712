/*
 * When two parsings fill exactly the same set of fields, ranks one whose first parse carries a
 * street_suffix additional field after one that does not. Parsings with different field patterns,
 * or with the same suffix status, tie at 0.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FIN_AvoidSuffixSameParsedFieldsRule implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
		if (hasSameParsedFieldsPresent(o1, o2)) {
			// Only the presence of the key matters; its value is never read.
			boolean bSuffix1 = o1.getParse()[0].getAdditionalFields().containsKey("street_suffix");
			boolean bSuffix2 = o2.getParse()[0].getAdditionalFields().containsKey("street_suffix");

			if (bSuffix1 && !bSuffix2)
				return 1;
			else if (!bSuffix1 && bSuffix2)
				return -1;
		}

		return 0;
	}
	
	/**
	 * Compares only which of nine fields are empty, not their values. Two parses that each hold a
	 * main address and a postcode and leave the other seven fields empty count as the same, even
	 * if their texts differ.
	 */
	protected boolean hasSameParsedFieldsPresent(IAddressParsing o1, IAddressParsing o2) {
		Address address1 = o1.getParse()[0];
		Address address2 = o2.getParse()[0];
		
		 return StringUtils.isEmpty(address1.getMainAddress()) == StringUtils.isEmpty(address2.getMainAddress()) &&
		            StringUtils.isEmpty(address1.getPostThoroughfareType()) == StringUtils.isEmpty(address2.getPostThoroughfareType()) &&
		            StringUtils.isEmpty(address1.getPostAddress()) == StringUtils.isEmpty(address2.getPostAddress()) &&
		            StringUtils.isEmpty(address1.getAddressNumber()) == StringUtils.isEmpty(address2.getAddressNumber()) &&
		            StringUtils.isEmpty(address1.getAreaName1()) == StringUtils.isEmpty(address2.getAreaName1()) &&
		            StringUtils.isEmpty(address1.getAreaName2()) == StringUtils.isEmpty(address2.getAreaName2()) &&
		            StringUtils.isEmpty(address1.getAreaName3()) == StringUtils.isEmpty(address2.getAreaName3()) &&
		            StringUtils.isEmpty(address1.getAreaName4()) == StringUtils.isEmpty(address2.getAreaName4()) &&
		            StringUtils.isEmpty(address1.getPostCode1()) == StringUtils.isEmpty(address2.getPostCode1());
	}
}
