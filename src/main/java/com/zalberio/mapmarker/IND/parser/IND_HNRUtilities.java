package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class used to extract probable address numbers from input string.
 */
public class IND_HNRUtilities {
	/**
	* This method will extract the information for the next HNR pattern
	* @param target The address string to be parsed.
	* @param addNum The address number object
	* @return String
	*/
	protected static String extractStringForNextHnrPattern(String target, IND_AddressNumber addNum) {
		// A null or empty string is returned as it is.
		if(StringUtils.isEmpty(target)){
			return target;
		}
		if(addNum != null){
			StringBuilder builder=new StringBuilder();
			// The text before the match is kept only when the start index lies inside the string.
			if(addNum.startEndInx[0]+1 <= target.length()){
				builder.append(target.subSequence(0, addNum.startEndInx[0]));
			}
			if(addNum.startEndInx[1] <= target.length()-1){
				// The text after the match is kept up to the end of the input;
				// with "AB 12 CD" and the span 3..5 the result is "AB  CD".
				builder.append(target.subSequence(addNum.startEndInx[1], target.length()));
			}
			target =builder.toString();
		}
		return target;
	}
}
