package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid certain articles at the start of the city name, for example "La Rochelle"
 */
public class FRAAvoidCertainArticlesAtStartOfCityNameRule implements Comparator<IAddressParsing> {

	/**
	 * Say whether one address is better than another, wrt the start of the city name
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
		boolean startsInRestrictedArticle1 = startsInRestrictedArticle(sh1);
		boolean startsInRestrictedArticle2 = startsInRestrictedArticle(sh2);
		if (startsInRestrictedArticle1 && !startsInRestrictedArticle2){
			return 1;
		}
		if (!startsInRestrictedArticle1 && startsInRestrictedArticle2){
			return -1;
		}
		return 0;
	}//end compare
	
	
	/**
	 * Test the supplied split to see if it has a restricted article at the start of the city name.
	 * @param p_sh the split helper
	 * @return true if the city name starts with a restricted article.
	 */
	private boolean startsInRestrictedArticle(FRA_SplitHelper p_sh){
		// An empty post-area never counts as starting with an article.
		if (p_sh.getPostCount() == 0){
			return false;
		}
		// An article counts only at position 0, or at position 1 directly after a postcode, as in
		// "17000 La Rochelle". An article later in the post-area is ignored.
		int pos = p_sh.postIndexOfTag("ARTICLE");
		if (pos == 0 || (pos == 1 && p_sh.postEqualsTag(0, "POSTCODE"))){
			return FRA_SingleLineComparatorUtils.tokenIsRestrictedCityArticle(p_sh.postValueAt(pos));
		}
		return false;
	}//end startsInRestrictedArticle
}//end FRAAvoidCertainArticlesAtStartOfCityNameRule
