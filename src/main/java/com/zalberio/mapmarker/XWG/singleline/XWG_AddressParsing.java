/*
 * Two parsings count as equal when the first parse of each names the same place, judged by area
 * names 3 and 1. hashCode draws on the same two fields.
 */
package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressParsing;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;

import org.apache.commons.lang3.StringUtils;

public class XWG_AddressParsing extends AddressParsing {

	public XWG_AddressParsing(IAddressSplit split,
			Address[] addresses) {
		super(split, addresses);
	}

	@Override
	public boolean equals(final Object object) {
		
		if (!XWG_AddressParsing.class.isAssignableFrom(object.getClass())) {
			return false;
		}
		
		final XWG_AddressParsing rhs = (XWG_AddressParsing)object;
		
		final String lhs_areaName3 = this.getParse()[0].getAreaName3();
		final String lhs_areaName1 = this.getParse()[0].getAreaName1();
		
		final String rhs_areaName3 = rhs.getParse()[0].getAreaName3();
		final String rhs_areaName1 = rhs.getParse()[0].getAreaName1();
		
		// When both sides have both names, the joined strings are compared. For example, "Soho"
		// and "London" give "SohoLondon".
		if (!StringUtils.isEmpty(lhs_areaName3) && !StringUtils.isEmpty(lhs_areaName1) &&
				!StringUtils.isEmpty(rhs_areaName3) && !StringUtils.isEmpty(rhs_areaName1)) {
			return lhs_areaName3.concat(lhs_areaName1).equals(rhs_areaName3.concat(rhs_areaName1));
		} else if (!StringUtils.isEmpty(lhs_areaName3) && !StringUtils.isEmpty(rhs_areaName3)) {
			// Otherwise only area name 3 is compared, then only area name 1, each when both sides
			// have it.
			return lhs_areaName3.equals(rhs_areaName3);
		} else if (!StringUtils.isEmpty(lhs_areaName1) && !StringUtils.isEmpty(rhs_areaName1)) {
			return lhs_areaName1.equals(rhs_areaName1);
		}
		
		// If neither name is present on both sides, the result is unequal.
		return false;
	}
	
	@Override
	public int hashCode() {
		int hash = 31;
		hash *= 7;
		
		// An empty area name adds 0 to the starting value of 31*7 = 217.
		hash += (!StringUtils.isEmpty(this.getParse()[0].getAreaName3()) ? this.getParse()[0].getAreaName3().hashCode() : 0);
		hash += (!StringUtils.isEmpty(this.getParse()[0].getAreaName1()) ? this.getParse()[0].getAreaName1().hashCode() : 0);
		
		return hash;
	}
}
