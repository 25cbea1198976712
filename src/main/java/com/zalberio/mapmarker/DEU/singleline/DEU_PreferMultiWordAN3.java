/*
 * Puts parsings whose first Address has a non-null area name 3 plus non-empty generic fields 2 and
 * 3 ahead of those without all three. Equal cases tie.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferMultiWordAN3 implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// Each flag holds the multiword test below, not a numeric check.
		boolean hasNumeric1 = isMultiwordAn3(o1);
		boolean hasNumeric2 = isMultiwordAn3(o2);
		
		if (hasNumeric1 && !hasNumeric2)
			return -1;
		if (!hasNumeric1 && hasNumeric2)
			return 1;
		return 0;
	}
	
	private boolean isMultiwordAn3(IAddressParsing pa){
		boolean ret = false;
		Address[] parseResult = pa.getParse();
		// An empty parse array yields false rather than an index error.
		if (parseResult.length>0){
			String an3 = parseResult[0].getAreaName3();
			// Area name 3 only needs to be non-null, so an empty string passes.
			ret = (an3 != null && !StringUtils.isEmpty(parseResult[0].getGenericField2()) && !StringUtils.isEmpty(parseResult[0].getGenericField3()));
		}
		return ret;
	}

}
