package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid saint at end of street name.
 */
public class FRAAvoidSaintAtEndOfStreetNameRule implements Comparator<IAddressParsing> {

	/**
	 * Say whether one address is better than another, wrt a saint at the end of the street name
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// Both splits must be FRA_AddressSplit, otherwise the cast throws. A main-area ending in a
		// saint ranks worse.
		boolean endsWithSaint1 = ((FRA_AddressSplit)p_parsing1.getSplit()).getHelper().mainEndsInSaint();
		boolean endsWithSaint2 = ((FRA_AddressSplit)p_parsing2.getSplit()).getHelper().mainEndsInSaint();
		if (endsWithSaint1 && !endsWithSaint2){
			return 1;
		}
		if (!endsWithSaint1 && endsWithSaint2){
			return -1;
		}
		return 0;
	}//end compare
	
}//end FRAAvoidSaintAtEndOfStreetNameRule
