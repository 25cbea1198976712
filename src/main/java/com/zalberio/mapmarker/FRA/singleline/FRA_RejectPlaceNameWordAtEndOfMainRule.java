/*
 * Ranks two parsings by the last token of the main address in their first split: one ending in a
 * non-place word sorts ahead of one ending in a place word, and every other case compares equal.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * Comparator used to reject parses with place words at the end of the
 * main address.
 *
 */
public class FRA_RejectPlaceNameWordAtEndOfMainRule implements Comparator<IAddressParsing> {

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// Only index 0 of each parse is examined, so each parse needs at least one split.
		String main1 = o1.getParse()[0].getMainAddress();
		String main2 = o2.getParse()[0].getMainAddress();
		// If either main address is null the parsings compare equal.
		if (main1 != null & main2 != null)
		{
			StringWithTokens swt1 = new StringWithTokens(main1);
			StringWithTokens swt2 = new StringWithTokens(main2);
			// E.g. main1 "RUE HUGO" with no place word last against a main2 ending in one gives
			// -1, so o1 sorts first ascending.
			if (!FRA_SingleLineComparatorUtils.isPlaceWord(swt1.getLastToken()) && FRA_SingleLineComparatorUtils.isPlaceWord(swt2.getLastToken()))
			{
				return -1;
			}
			if (FRA_SingleLineComparatorUtils.isPlaceWord(swt1.getLastToken()) && !FRA_SingleLineComparatorUtils.isPlaceWord(swt2.getLastToken()))
			{
				return 1;
			}
		}
		// Both or neither ending in a place word counts as a tie.
		return 0;
	}

}
