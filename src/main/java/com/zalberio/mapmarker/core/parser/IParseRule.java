package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * Interface which all address parsers must implement
 * This interface defines the method required to implement
 * a parser.
 */
public interface IParseRule {
	/**
	 * Function to parse the component of a user raw address.
	 * @param ura address to parse
	 * @param pa the parsed address
	 * @param constraints constraints to parse with.
	 * @exception ParserException When an error occurs whilst parsing
	 */
	public void parse(final Address ura, final Address pa, final IConstraints constraints) throws ParserException;
}
