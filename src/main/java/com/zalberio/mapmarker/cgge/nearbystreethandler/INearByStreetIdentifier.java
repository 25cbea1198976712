package com.zalberio.mapmarker.cgge.nearbystreethandler;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;

/**
 * <p>
 * This interface gives implementation for identifying different types of
 * <p>
 * thorough fare type PRE and other types in an input street string.
 * 
 * 
 * 
 */

public interface INearByStreetIdentifier
{
	/**
     * This method identifies the probable primary street string in the input street.
     * 
     * @param pAddr
     *            : Parsed address
     * @param parser
     *            : ICGGEParser interface
     * @return String: probable primary street string
     */
	public String identifyPrimaryStreetInInput(ParsedAddress pAddr, ICGGEParser parser);
}
