package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * This is a class designed to create comparisons to say whether one parsing
 * is better or worse than another, in terms of numerics in the center of the address
 */
public class FRAAvoidNumericInCenterOfInputLastlineRule implements Comparator<IAddressParsing> {

	public FRAAvoidNumericInCenterOfInputLastlineRule(){
	}//end constructor


	/**
	 * Say whether one address is better than another, wrt numerics in the middle of the post-area.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// The post-area, not the main address, is tested here, despite the parameter name in
		// hasAlphaNumAlphaTokens.
		boolean hasAlphaNumAlphaTokens1 = hasAlphaNumAlphaTokens(p_parsing1.getSplit().getAddress().getPostAddress());
		boolean hasAlphaNumAlphaTokens2 = hasAlphaNumAlphaTokens(p_parsing2.getSplit().getAddress().getPostAddress());
		if (hasAlphaNumAlphaTokens1 && !hasAlphaNumAlphaTokens2){
			return 1;
		}
		if (!hasAlphaNumAlphaTokens1 && hasAlphaNumAlphaTokens2){
			return -1;
		}
		return 0;
	}//end compare
	
	private boolean hasAlphaNumAlphaTokens(String main){
		//need to have numerics
		if (!StringUtilities.hasNumeric(main)){
			return false;
		}
		//work on the standardized area name
		main = FRA_Standardizer.standardizeAreaName(main);
		//needs at least 3 tokens
		StringTokenizer st = new StringTokenizer(main);
		// The text must have at least 3 tokens, so a numeric token can sit between alphabetic
		// ones. For example "Paris 15 Sud" qualifies, but "Paris 15" does not.
		if (st.countTokens() < 3){
			return false;
		}
		//first token must not be numeric
		if (StringUtilities.hasNumeric(st.nextToken())){
			return false;
		}
		//last token must not be numeric either
		int idx = main.lastIndexOf(' ');
		if (idx <= 0) {
			return false;
		}
		String end = main.substring(idx + 1);
		if (StringUtilities.hasNumeric(end)){
			return false;
		}
		//must not contain a valid region name
		if (FRA_SingleLineComparatorUtils.stringContainsValidStandardizedRegionNameTokens(main)){
			return false;
		}
		return true;
	}//end hasAlphaNumAlphaTokens
	
}
