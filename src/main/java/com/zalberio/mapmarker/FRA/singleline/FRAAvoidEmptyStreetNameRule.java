package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Rule to avoid an empty street name.
 */
public class FRAAvoidEmptyStreetNameRule implements Comparator<IAddressParsing>{

	/**
	 * Compare two address parsings to identify which is better in terms of an empty street name.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if parsing1 is better than parsing2,
	 * 1 if parsing2 is better than parsing1,
	 * and 0 if there is not enough information to say.
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// A parsing with a street name returns -1 (better). Both having one, or both lacking one,
		// ties.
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
	 * Test the parsing for having a street name or not
	 * @param p_parsing the parsing to consider.
	 * @return true if the parsing has a street name.
	 */
	private boolean hasStreetName(IAddressParsing p_parsing){
		// Either generic field 1 or the main address being non-empty is enough. Null and "" both
		// count as empty.
		return !StringUtils.isEmpty(p_parsing.getParse()[0].getGenericField1()) || 
			   !StringUtils.isEmpty(p_parsing.getParse()[0].getMainAddress());
	}//end hasStreetName
}
