package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * A 'general' parser for EMEA data construction.
 */

public abstract class EMEA_DataConstructionParser implements IParser
{
	/**
	 * Taken from the handler below, so it is the parser that handler supplies.
	 */
	IParser m_parser;
	
	/**
	 * Created per instance; its parser and handler are shared by every parse call on this object.
	 */
	IHandler m_handler = new CoreHandler(); 
	
	public EMEA_DataConstructionParser ()
	{
		m_parser = ((ICoreParseHandler)m_handler).getParser(); 
	}

	/**
	 * Performs general parsing operation.
	 * @param urb an address
	 * @param constraints to influence the results.
	 * @return an array of results.
	 * @exception com.zalberio.mapmarker.core.parser.ParserException 
	 */
	@Override
	public Address[] parse (Address urb, IConstraints constraints) throws ParserException 
	{
    	// A handler already set on the constraints is kept; only a missing one is filled with this
    	// parser's handler, which also changes the caller's constraints.
    	if(constraints.getHandler() == null)
    		constraints.setHandler(m_handler);
		return m_parser.parse(urb, constraints);
	}
	
	/**
	 * Returns a handler from this parser.
	 * @return a handler from this parser.
	 */
	public ICoreParser getHandler ()
	{
		// The cast assumes the handler built here also implements ICoreParser, otherwise
		// ClassCastException.
		return (ICoreParser) m_handler;
	}
	
	/**
	 * Return the Rule-Based parser used by this parser. 
	 * @return the Rule-Based parser used by this parser.
	 */
	public IRuleBasedParser getRBParser ()
	{
		// The parser is fetched again from the handler instead of using m_parser, and must be rule
		// based or the cast fails.
		IParser parser = ((ICoreParseHandler)m_handler).getParser();
		IRuleBasedParser rbParser = (IRuleBasedParser)parser;
		return rbParser;
	}
}
