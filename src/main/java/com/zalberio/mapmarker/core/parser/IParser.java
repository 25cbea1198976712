package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;

/**
 * Interface which all address parsers must implement
 * This interface defines the method required to implement
 * a parser.
 */
public interface IParser {
	/**
	 * Function to parse an address into component parts. Note that if ura
	 * represents an intersection, then multiple parsed addresses will be
	 * returned in the array.
	 * @param ura address to parse
	 * @param constraints constraints to parse with.
	 * @exception ParserException When an error occurs whilst parsing
	 */
	public Address[] parse(final Address ura, final IConstraints constraints) throws ParserException;
}
