package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * This is a class designed to create comparisons to say whether one parsing
 * is better or worse than another, in terms of ending with an article
 */
public class FRAAvoidArticleAtEndOfInputLineRule implements Comparator<IAddressParsing> {
	public FRAAvoidArticleAtEndOfInputLineRule(){
	}//end constructor


	/**
	 * Say whether one address is better than another. See the documentation for
	 * java.util.Comparator.
	 * Here a parsing is worse if the end of the input post-area or main-area is an article.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// Both splits must be FRA_AddressSplit, otherwise the cast throws ClassCastException.
		FRA_SplitHelper sh1 = ((FRA_AddressSplit)p_parsing1.getSplit()).getHelper();
		FRA_SplitHelper sh2 = ((FRA_AddressSplit)p_parsing2.getSplit()).getHelper();
		// The post-area is checked first, and only a tie there falls through to the main-area
		// check. Returning 1 ranks the parsing ending in an article as worse.
		boolean endsInArticle1 = sh1.postEndsInTag("ARTICLE");
		boolean endsInArticle2 = sh2.postEndsInTag("ARTICLE");
		if (endsInArticle1 && !endsInArticle2){
			return 1;
		}
		if (!endsInArticle1 && endsInArticle2){
			return -1;
		}
		endsInArticle1 = sh1.mainEndsInTag("ARTICLE");
		endsInArticle2 = sh2.mainEndsInTag("ARTICLE");
		if (endsInArticle1 && !endsInArticle2){
			return 1;
		}
		if (!endsInArticle1 && endsInArticle2){
			return -1;
		}

		// Both ending in an article, or neither doing so, counts as a tie.
		return 0;
	}//end compare
}
