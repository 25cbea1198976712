/*
 * Joins the core handler, matcher, parser and street-geocoder interfaces into one DEU handler type
 * and adds accessors for a pre-parsed address, a parse-rule handler and a geocode type used during
 * parsing.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;

public interface DEU_Handler extends IHandler, ICoreMatcher, ICoreParser, ICoreStreetGeocoder {
	public void setPreParsedAddress(Address unrefinedPreParsedAddress);
	public Address getPreParsedAddress();
	public IParseRuleHandler getParserHandler();
	public void setParserHandler(IParseRuleHandler parseRuleHandler);
	public void setGeocodeTypeForParsing(int geocodeType);
	public int getGeocodeTypeForParsing();
}
