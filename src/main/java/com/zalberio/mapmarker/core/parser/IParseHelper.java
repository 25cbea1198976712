package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * Creates instances of the relevant parse classes
 */
public interface IParseHelper {
	/**
	 * Creates a parsed address and returns it
	 * @return the new Address
	 */
	public Address makeParsedAddress();
}
