/*
 * Prefers a parsing whose first parsed main address has more than one space-separated word and
 * passes StringUtilities.hasNumeric, but only when the other parsing fails that test and has no
 * post-thoroughfare type.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferMainAddressWithNumberinbetween implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		// The guard reads the split main addresses, while the test below reads the first parsed
		// Address. Both splits must be non-empty for any comparison.
		if (!StringUtils.isEmpty(o1.getSplit().getAddress().getMainAddress()) && !StringUtils.isEmpty(o2.getSplit().getAddress().getMainAddress())) {

			String mainAddr1 = o1.getParse()[0].getMainAddress();
			String mainAddr2 = o2.getParse()[0].getMainAddress();
			// A single-word value such as "Ring5" is false without calling hasNumeric.
			boolean b1Starts = !StringUtils.isEmpty(mainAddr1) && mainAddr1.trim().split(" ").length > 1 ? StringUtilities.hasNumeric(mainAddr1) : false;
			boolean b2Starts = !StringUtils.isEmpty(mainAddr2) && mainAddr2.trim().split(" ").length > 1 ? StringUtilities.hasNumeric(mainAddr2) : false;

			// The preference applies only when the losing side's first Address has a null
			// post-thoroughfare type; otherwise the pair ties.
			if (b1Starts && !b2Starts) {
				if (o2.getParse()[0].getPostThoroughfareType() == null) 
					return -1; // prefer one
			}
			else if (!b1Starts && b2Starts) {
				if (o1.getParse()[0].getPostThoroughfareType() == null) 
					return 1; // prefer two
			}
		}

		return 0;

	}
}
