/*
 * Puts first the parsing whose first parsed address has both a unit type and a unit value. A type
 * without a value, or a value without a type, counts as no unit info.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * If one address has unit info (i.e. unitType and unitValue) then prefer that one
 */
public class NZL_PreferUnitInfoRule implements Comparator<IAddressParsing>{

	@Override
	public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		boolean bHasUnitInfo1 = hasUnitInfo(ap1.getParse()[0]);
		boolean bHasUnitInfo2 = hasUnitInfo(ap2.getParse()[0]);

		if (bHasUnitInfo1 && !bHasUnitInfo2) {
			return -1;
		} else if (!bHasUnitInfo1 && bHasUnitInfo2) {
			return 1;
		}
		return 0;
	}

	private boolean hasUnitInfo(Address address) {
		// Both fields must be non-empty; null and "" both count as missing.
		return (!StringUtils.isEmpty(address.getUnitType()) && !StringUtils.isEmpty(address.getUnitValue()));
	}
	
}
