package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * This is a class designed to create comparisons to say whether one parsing
 * is better or worse than another, wrt initials at end of input streetlines
 */
public class FRAAvoidInitialAtEndOfInputStreetlineRule implements Comparator<IAddressParsing> {

	/**
	 * Say whether one address is better than another, wrt initials at end of input streetlines
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// Both splits must be FRA_AddressSplit, otherwise the cast throws.
		FRA_SplitHelper sh1 = ((FRA_AddressSplit)p_parsing1.getSplit()).getHelper();
		FRA_SplitHelper sh2 = ((FRA_AddressSplit)p_parsing2.getSplit()).getHelper();
		boolean endsInInitial1 = sh1.mainEndsInTag("SINGLECHAR");
		boolean endsInInitial2 = sh2.mainEndsInTag("SINGLECHAR");
		String main = p_parsing1.getSplit().getAddress().getMainAddress();
		String main2 = p_parsing2.getSplit().getAddress().getMainAddress();
		StringWithTokens toks1 = new StringWithTokens(main);
		StringWithTokens toks2 = new StringWithTokens(main2);
		
		// This reads the token before the last one. With fewer than 2 tokens it is null, and a
		// null token never counts as a street type.
		String nxtToLast1 = toks1.size() > 1 ? toks1.getToken(toks1.size() - 2) : null;
		String nxtToLast2 = toks2.size() > 1 ? toks2.getToken(toks2.size() - 2) : null;
		boolean nxtToLast1IsType = nxtToLast1 != null && FRA_ThoroughfareTypes.isStreetType(nxtToLast1);
		boolean nxtToLast2IsType = nxtToLast2 != null && FRA_ThoroughfareTypes.isStreetType(nxtToLast2);
		//invalidate if an initial ends and it's not a street type
		if (endsInInitial1 && !nxtToLast1IsType && !endsInInitial2){
			return 1;
		}
		if (!endsInInitial1 && !nxtToLast2IsType && endsInInitial2){
			return -1;
		}
		return 0;
	}//end compare
}//end FRAAvoidInitialAtEndOfInputStreetlineRule
