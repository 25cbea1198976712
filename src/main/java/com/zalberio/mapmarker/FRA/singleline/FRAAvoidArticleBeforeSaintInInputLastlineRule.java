package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid an article before a 'saint', for example "Wood Dale le Saint-Martin"
 */
public class FRAAvoidArticleBeforeSaintInInputLastlineRule implements Comparator<IAddressParsing> {

	/**
	 * Say whether one address is better than another, in terms of the presence of an article
	 * before a saint.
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
		
		// If either parsing has an empty main-area or post-area, the result is a tie. This also
		// guards postTagAt(0) from reading an empty post-area.
		if (sh1.getMainCount() == 0 || sh2.getMainCount() == 0 ||
			sh1.getPostCount() == 0 || sh2.getPostCount() == 0){
			return 0;
		}
		
		// The post-area must start with an ARTICLE tag and have a saint after position 0. A saint
		// at index 0 does not count.
		boolean hasArticleBeforeSaint1 = sh1.postTagAt(0).equals("ARTICLE") && sh1.postIndexOfSaint(0) > 0;
		boolean hasArticleBeforeSaint2 = sh2.postTagAt(0).equals("ARTICLE") && sh2.postIndexOfSaint(0) > 0;
		
		if (hasArticleBeforeSaint1 && !hasArticleBeforeSaint2){
			return 1;
		}
		if (!hasArticleBeforeSaint1 && hasArticleBeforeSaint2){
			return -1;
		}
		return 0;
	}//end compare
	
}//end FRAAvoidArticleBeforeSaintInInputLastlineRule
