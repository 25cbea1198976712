/*
 * Orders parsings so that one whose split main address begins with "(" sorts after one whose split
 * main address does not. Every other case ties.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferMainAddressNotStartWithParenthesis implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String o1_MA = o1.getSplit().getAddress().getMainAddress();
		String o2_MA = o2.getSplit().getAddress().getMainAddress();

		// If either split main address is null or empty, the pair ties at 0, so the startsWith
		// check never sees null.
		if (!StringUtils.isEmpty(o1_MA) && !StringUtils.isEmpty(o2_MA)) {

			boolean b1Starts = mainAddressStartsWithParenthesis(o1_MA);
			boolean b2Starts = mainAddressStartsWithParenthesis(o2_MA);

			// Returning 1 puts o1 after o2, e.g. "(Hof) 3" against "Hauptstr 3".
			if (b1Starts && !b2Starts)
				return 1;

			if (!b1Starts && b2Starts)
				return -1;

		}

		return 0;

	}
	
	private boolean mainAddressStartsWithParenthesis(String mainAddString) {
		boolean b1Starts = false;
		
		if (mainAddString.startsWith("("))
			b1Starts = true;
		
		return b1Starts;
	}
}
