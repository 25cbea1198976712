/*
 * Puts a parsing whose first parsed AreaName4 contains a digit (per StringUtilities.hasNumeric)
 * after one whose AreaName4 does not; hasNumericAN4 runs the test for each side.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

// Prefer address where AN4 is not numeric
public class NZL_NoNumericInAN4Rule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		boolean hasNumeric1 = hasNumericAN4(o1);
		boolean hasNumeric2 = hasNumericAN4(o2);
		
		if (hasNumeric1 && !hasNumeric2)
			return 1;
		else if (!hasNumeric1 && hasNumeric2)
			return -1;
		
		return 0;
	}
		
	private boolean hasNumericAN4(IAddressParsing parsing) {
		
		Address[] parseResult = parsing.getParse();
		
		// An empty parse result or a null AreaName4 counts as not numeric, so neither pushes a
		// parsing back.
		if (parseResult.length > 0) {
			String an4 = parseResult[0].getAreaName4();
			
			return (an4 != null && StringUtilities.hasNumeric(an4));
		}
		
		return false;
	}

}
