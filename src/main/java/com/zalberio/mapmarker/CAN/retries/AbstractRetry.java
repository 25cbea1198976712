package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

/**
 * Base class for IRetry implementations for CAN that deal with the setting
 * of parsed addresses
 *
 */
public abstract class AbstractRetry implements IRetry
{

	/**
	 * Set the supplied parsed address into the supplied handler using the
	 * parsed address scoring helper as a copy maker
	 */
	protected void setParsedAddress(IHandler handler, Address parsedAddress)
	{
		// The handler must also be an ICoreStreetGeocoder or this cast throws. The copy means
		// later changes to parsedAddress do not reach the handler.
		Address pa = ((ICoreStreetGeocoder)handler).getScoringHelper().makeParsedAddressCopy(parsedAddress);
		handler.setParsedAddress(pa);
	}

	/**
	 * Set the supplied search parsed address into the supplied handler
	 */
	protected void setSearchParsedAddress(IHandler handler, Address searchParsedAddress)
	{
		((ICoreStreetGeocoder)handler).setSearchParsedAddress(searchParsedAddress);
	}

}
