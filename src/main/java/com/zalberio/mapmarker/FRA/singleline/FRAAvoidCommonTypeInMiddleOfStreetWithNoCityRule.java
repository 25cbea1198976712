package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid common type in the middle of a street name, with no city,
 * for example Boulevard Saint Georges Lyon
 */
public class FRAAvoidCommonTypeInMiddleOfStreetWithNoCityRule implements Comparator<IAddressParsing> {

	/**
	 * Say whether one address is better than another, wrt common types in the middle of a street with no city.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// A parsing with a common type in the main address and a null city ranks worse. All other
		// combinations tie.
		boolean containsCommonTypeAndEmptyCity1 = containsCommonTypeAndEmptyCity(p_parsing1);
		boolean containsCommonTypeAndEmptyCity2 = containsCommonTypeAndEmptyCity(p_parsing2);
		if (containsCommonTypeAndEmptyCity1 && !containsCommonTypeAndEmptyCity2){
			return 1;
		}
		if (!containsCommonTypeAndEmptyCity1 && containsCommonTypeAndEmptyCity2){
			return -1;
		}
		return 0;
	}//end compare
	
	
	/**
	 * Test the passed in parsing to see if it has a common type in the middle of the street and
	 * no city name.
	 * @param p_parsing the parsing.
	 * @return true if it contains a type but no city name.
	 */
	private boolean containsCommonTypeAndEmptyCity(IAddressParsing p_parsing){
		// Only a null city counts as empty. An empty string is treated as a city being present, so
		// the rule returns false.
		String city = p_parsing.getParse()[0].getAreaName3();
		if (city != null){
			return false;
		}
		String main = p_parsing.getParse()[0].getMainAddress();
		return FRA_SingleLineComparatorUtils.stringContainsCommonTypeToken(main);
	}//end containsCommonTypeAndEmptyCity
}//end FRAAvoidCommonTypeInMiddleOfStreetWithNoCityRule
