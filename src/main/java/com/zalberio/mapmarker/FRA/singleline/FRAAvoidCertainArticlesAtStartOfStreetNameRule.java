package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid certain articles at the start of the street name, for example "La Chapelle Racine"
 */
public class FRAAvoidCertainArticlesAtStartOfStreetNameRule implements Comparator<IAddressParsing> {

	/**
	 * Compare two address parsings to find which is the best to avoid certain articles at the start of the street name.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if parsing1 is better than parsing2,
	 * 1 if parsing2 is better than parsing1,
	 * and 0 if there is not enough information to say.
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// Only generic field 1 of the first parse entry is examined, and the main address is not
		// consulted. A parsing starting with a restricted article ranks worse.
		boolean startsInRestrictedArticle1 = startsInRestrictedArticle(p_parsing1.getParse()[0].getGenericField1());
		boolean startsInRestrictedArticle2 = startsInRestrictedArticle(p_parsing2.getParse()[0].getGenericField1());
		if (startsInRestrictedArticle1 && !startsInRestrictedArticle2){
			return 1;
		}
		if (!startsInRestrictedArticle1 && startsInRestrictedArticle2){
			return -1;
		}
		return 0;
	}//end compare
	
	
	/**
	 * Say whether the supplied string starts with a restricted article or not.
	 * @param p_str the string to test.
	 * @return true if it does start with a restricted article.
	 */
	private boolean startsInRestrictedArticle(String p_str){
		// How a null or empty field is handled depends on getStartingToken and
		// tokenIsRestrictedStreetArticle.
		return FRA_SingleLineComparatorUtils.tokenIsRestrictedStreetArticle(FRA_SingleLineComparatorUtils.getStartingToken(p_str));
	}//end startsInRestrictedArticle
}//end FRAAvoidCertainArticlesAtStartOfStreetNameRule
