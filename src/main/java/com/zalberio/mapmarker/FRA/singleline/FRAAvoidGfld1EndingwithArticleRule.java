package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_AddressUtils;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

/**
 * This is a class designed to create comparisons to say whether one parsing
 * is better or worse than another, in terms of generic field 1 ending with an article
 */
public class FRAAvoidGfld1EndingwithArticleRule implements Comparator<IAddressParsing> {
	public FRAAvoidGfld1EndingwithArticleRule(){
	}//end constructor


	/**
	 * Say whether one address is better than another, in terms of whether the
	 * generic field 1 ends with "le", "la" or "les".
	 * If one of them ends with such an article and the other does not, then that's worse.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
			
		// Only the first parse entry is used. How a null field behaves is up to StringWithTokens
		// and isLeLaLes.
		String gfld1_1 = p_parsing1.getParse()[0].getGenericField1();
		String gfld1_2 = p_parsing2.getParse()[0].getGenericField1();
		
		StringWithTokens toks1 = new StringWithTokens(gfld1_1);
		StringWithTokens toks2 = new StringWithTokens(gfld1_2);
		
		// Ending in le, la or les is worse. If both or neither end that way, the result is a tie.
		if (!FRA_AddressUtils.isLeLaLes(toks1.getLastToken()) && FRA_AddressUtils.isLeLaLes(toks2.getLastToken())){
			return -1;
		}
		if (!FRA_AddressUtils.isLeLaLes(toks2.getLastToken()) && FRA_AddressUtils.isLeLaLes(toks1.getLastToken())){
			return 1;
		}
		return 0;
	}//end compare
}
