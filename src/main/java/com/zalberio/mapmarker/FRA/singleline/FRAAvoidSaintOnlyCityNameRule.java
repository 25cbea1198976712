package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid a city name that is only a saint.
 */
public class FRAAvoidSaintOnlyCityNameRule implements Comparator<IAddressParsing> {

	/**
	 * Compare two address parsings to identify which is best with respect to a saint only city name.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if parsing1 is better than parsing2,
	 * 1 if parsing2 is better than parsing1,
	 * and 0 if there is not enough information to say.
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		boolean cityIsSaint1 = cityIsSaint(p_parsing1);
		boolean cityIsSaint2 = cityIsSaint(p_parsing2);
		if (cityIsSaint1 && !cityIsSaint2){
			return 1;
		}
		if (!cityIsSaint1 && cityIsSaint2){
			return -1;
		}
		return 0;
	}//end compare
	
	
	/**
	 * Test whether the city name of the parsing is a saint or not
	 * @param p_parsing the parsing to test.
	 * @return true if the city is a saint.
	 */
	private boolean cityIsSaint(IAddressParsing p_parsing){
		// The whole city field is tested as one token. The city is a saint only when the entire
		// name is a standardized saint, so "Saint Malo" does not qualify.
		String main = p_parsing.getParse()[0].getAreaName3();
		return FRA_SingleLineComparatorUtils.tokenIsStandardizedSaint(main);
	}//end cityIsSaint
}//end FRAAvoidSaintOnlyCityNameRule
