/*
 * Wraps a CoreHandler-based parser for data construction: the constructor installs FIN rule
 * handling on the handler and its rule-based parser, and parse marks the constraints and hands
 * them to the wrapped parser.
 */
package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.FIN.parser.FIN_ParseMainAddressRule;
import com.zalberio.mapmarker.FIN.parser.FIN_ParseRuleHandler;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

public class FIN_DataConstructionParser implements IParser
{
	/**
	 * Parser taken from m_handler in the constructor; parse passes every call on to it.
	 */
	IParser m_parser;
	IHandler m_handler = new CoreHandler();

	public FIN_DataConstructionParser()
	{
		// Relies on m_handler's field initializer, which Java runs before the constructor body.
		m_parser = ((ICoreParseHandler)m_handler).getParser();
		
		ICoreParser handler = getHandler();
		handler.setRuleHandler(new FIN_ParseRuleHandler());
		
		IRuleBasedParser rbParser = getRBParser();
		rbParser.addRule(1, new FIN_ParseMainAddressRule());
	}
	
	public Address[] parse(Address address, IConstraints constraints) throws ParserException
	{
		// A handler the caller already supplied is kept; only a missing one is filled with this
		// parser's own CoreHandler.
		if (constraints.getHandler() == null)
			constraints.setHandler(m_handler);
		
		// Set on every call, whether or not a handler was already present.
		constraints.setCustomString("DATA_CONSTRUCTION_PARSER", "TRUE");
		
		return m_parser.parse(address, constraints);
	}
	
	public ICoreParser getHandler()
	{
		return (ICoreParser) m_handler;
	}
	
	public IRuleBasedParser getRBParser()
	{
		IParser parser = ((ICoreParseHandler)m_handler).getParser();
		IRuleBasedParser rbParser =(IRuleBasedParser) parser;
		
		return rbParser;
	}
}
