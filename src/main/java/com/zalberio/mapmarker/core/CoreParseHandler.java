package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * Parsing needs the handler on the constraints to also implement ICoreParseHandler; otherwise the
 * cast throws ClassCastException.
 */
public final class CoreParseHandler implements IParseHandler
{
	/**
	* performs the initial parsing operation
	* @param inputAddress The address to parse
	* @param constraints The constraints that control and configure this process
	*/
	@Override
	public  void getParsedAddresses(Address inputAddress, IConstraints constraints) 
			throws ParserException
	{
		Address [] parsedAddressArray = null;
		parsedAddressArray = 
			((ICoreParseHandler)constraints.getHandler()).getParser().parse(inputAddress, constraints);
		//set results on matched address object
		constraints.getHandler().setParsedAddressArray( parsedAddressArray );
	}

}
