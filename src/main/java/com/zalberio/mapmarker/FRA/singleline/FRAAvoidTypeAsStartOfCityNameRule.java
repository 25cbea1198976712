package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Rule to avoid a street type at the start of the city name.
 */
public class FRAAvoidTypeAsStartOfCityNameRule implements Comparator<IAddressParsing> {

	/**
	 * Compare two address parsings to identify which is best, wrt to containing a type in the place of the city.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if parsing1 is better than parsing2,
	 * 1 if parsing2 is better than parsing1,
	 * and 0 if there is not enough information to say.
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		boolean hasTypeAsName1 = hasTypeAtStartOfCityName(p_parsing1);
		boolean hasTypeAsName2 = hasTypeAtStartOfCityName(p_parsing2);
		if (hasTypeAsName1 && !hasTypeAsName2){
			return 1;
		}
		if (!hasTypeAsName1 && hasTypeAsName2){
			return -1;
		}
		return 0;
	}//end compare
	
	
	/**
	 * Test whether the first token of the city name is a common street type,
	 * when the parsing has no pre- or post-thoroughfare type.
	 * @param p_parsing the parsing to consider.
	 * @return true if the city name starts with a common type.
	 */
	private boolean hasTypeAtStartOfCityName(IAddressParsing p_parsing){
		String city = p_parsing.getParse()[0].getAreaName3();
		// A null or empty city never matches. Note that StringUtils.isEmpty already covers null.
		if (city == null || StringUtils.isEmpty(city)){
			return false;
		}
		// This applies only when the parsing has neither a pre- nor a post-thoroughfare type, so
		// the type word may have been taken as the city instead.
		if (StringUtils.isEmpty(p_parsing.getParse()[0].getPreThoroughfareType()) &&
			StringUtils.isEmpty(p_parsing.getParse()[0].getPostThoroughfareType())){
			// Only the first word of the city is tested. For example "Rue Victor" is tested as
			// "Rue". A city with no space is tested whole.
			int idx = city.indexOf(' ');
			if (idx > 0)
				city = city.substring(0, idx);
			return FRA_SingleLineComparatorUtils.stringContainsCommonTypeToken(city);
		}
		return false;
	}//end hasTypeAtStartOfCityName
}//end FRAAvoidTypeAsStartOfCityNameRule
