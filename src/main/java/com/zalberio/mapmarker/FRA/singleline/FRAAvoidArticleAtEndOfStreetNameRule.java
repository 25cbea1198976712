package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Rule to avoid an article at the end of the street name.
 */
public class FRAAvoidArticleAtEndOfStreetNameRule implements Comparator<IAddressParsing>{

	/**
	 * Compare two address parsings to identify which is best with respect to ending in an article.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if parsing1 is better than parsing2,
	 * 1 if parsing2 is better than parsing1,
	 * and 0 if there is not enough information to say.
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// Here true means better, so the signs are the reverse of the article rules: a parsing
		// with a street name returns -1.
		boolean hasStreetName1 = hasStreetName(p_parsing1);
		boolean hasStreetName2 = hasStreetName(p_parsing2);
		if (hasStreetName1 && !hasStreetName2){
			return -1;
		}
		if (!hasStreetName1 && hasStreetName2){
			return 1;
		}
		return 0;
	}//end compare
	
	
	/**
	 * Test the parsing for having a street name or not.
	 * The name is missing if it is empty, or if it ends in an article
	 * and there is no post-directional or post-type.
	 * @param p_parsing the parsing to consider.
	 * @return true if the parsing has a street name.
	 */
	private boolean hasStreetName(IAddressParsing p_parsing){
		// Generic field 1 is preferred, and the main address is used only when generic field 1 is
		// empty or null. Only the first parse entry is examined.
		String main = p_parsing.getParse()[0].getGenericField1();
		if (StringUtils.isEmpty(main)){
			main = p_parsing.getParse()[0].getMainAddress();
		}
		if (StringUtils.isEmpty(main)){
			return false;
		}
		// A name ending in an article still counts as present when a post-directional or
		// post-thoroughfare type follows it. Either field only needs to be non-null, so an empty
		// string also counts.
		if (FRA_SingleLineComparatorUtils.tokenIsArticle(FRA_SingleLineComparatorUtils.getEndingToken(main))){
			//has a post-directional or type?
			if (p_parsing.getParse()[0].getPostDirectional() != null){
				return true;
			}
			if (p_parsing.getParse()[0].getPostThoroughfareType() != null){
				return true;
			}//end if type exists
			return false;
		}//end if main ends with an article
		return true;
	}//end hasStreetName
}
