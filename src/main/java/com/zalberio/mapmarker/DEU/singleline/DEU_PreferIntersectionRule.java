/*
 * Ranks address parsings by how many of four parts are filled: main address and post-thoroughfare
 * type in each of the first two parsed Address entries. The parsing with more filled parts sorts
 * earlier.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferIntersectionRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		int o1fldCnt = CheckStreetParts(o1);
		int o2fldCnt = CheckStreetParts(o2);
		
		// Negating the three-way result reverses the natural order. For example, counts 4 and 2
		// give an inner 1, so the method returns -1 and o1 sorts first.
		return -(o1fldCnt<o2fldCnt?-1:(o1fldCnt==o2fldCnt?0:1));
	}

	private int CheckStreetParts(IAddressParsing parsing) {
		Address[] parseResult = parsing.getParse();
		int ret=0;
		// Only parses with at least two Address entries score; a single-entry parse counts as 0.
		if (parseResult.length>1){
			if (!StringUtils.isEmpty(parseResult[0].getMainAddress()))
				ret++;
			if (!StringUtils.isEmpty(parseResult[0].getPostThoroughfareType()))
				ret++;
			if (!StringUtils.isEmpty(parseResult[1].getMainAddress()))
				ret++;
			if (!StringUtils.isEmpty(parseResult[1].getPostThoroughfareType()))
				ret++;	
		}
		
		return ret;
	}
}
