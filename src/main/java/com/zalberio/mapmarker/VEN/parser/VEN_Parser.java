package com.zalberio.mapmarker.VEN.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;

import org.apache.commons.lang3.StringUtils;

/**
 * VEN parser class extend the CGGE parser class.
 * VEN Specific changes are added to this class
 */

public class VEN_Parser extends CGGEParser1 {

	/**
	 * Skip the ".", " " from beginning of the Street field value
	 */
	@Override
	public String getStreetNamePartOnly(AddressWord[] words) {
		String streetNamePart = super.getStreetNamePartOnly(words);

		// Only leading dots and spaces are removed, in any mix and count: ". .Main" becomes
		// "Main"; trailing ones stay, and a null or empty value from the parent comes back
		// unchanged.
		return StringUtils.stripStart(streetNamePart, ". ");
	}

}
