package com.zalberio.mapmarker.KOR.soundex;

import com.zalberio.mapmarker.cgge.soundex.CGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import org.apache.commons.lang3.StringUtils;

public class KORSoundex extends CGGESoundex {

	

	/**
	 * Returns the integer Soundex representation for the given word. A word made of two numeric parts separated by a
	 * dash (-) is turned into the number formed by joining both parts.<br>
	 * <br>
	 * The following examples illustrate how this process is carried out for Korean data <br>
	 * Word: '238-12', Soundex: '238-12' &#8594; 23812<br>
	 * <br>
	 * If the passed in string is not filterable then the default behaviour is used to calculate the Soundex.
	 */
	
	@Override
	public int getSoundex(String word) {
		if (false == StringUtils.isEmpty(word)) {
			// A null result from the split falls back to the inherited Soundex; an empty or null
			// word skips the split entirely.
			String[] splittedString = MMUtils.splitString(word, '-');
			if (null == splittedString) {
				return super.getSoundex(word);
			}
			
			boolean checkLength  = splittedString.length == 2 ? true:false; 
			// Only exactly two all-numeric parts qualify, so '238-12' becomes 23812 while '1-2-3'
			// or '12-A' use the inherited Soundex.
			if (checkLength && MMUtils.isNumber(splittedString[0]) && MMUtils.isNumber(splittedString[1])) {
				StringBuilder numericPart = new StringBuilder(splittedString[0]);
				numericPart.append(splittedString[1]);
				// Joined digits beyond the int range make Integer.valueOf throw
				// NumberFormatException instead of falling back.
				return Integer.valueOf(numericPart.toString().trim());
			}
		}
		return super.getSoundex(word);
	}

}
