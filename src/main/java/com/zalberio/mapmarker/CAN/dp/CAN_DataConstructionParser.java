/*
 * Wraps a CoreHandler set up for Canadian addresses and exposes its parser as an IParser. The
 * constructor installs CAN_ParseRuleHandler, adds CAN_NewParseMainAddressRule at position 1 of the
 * handler's rule-based parser, sets CAN_ParseHelper and a check-data flag of 0, and caches the
 * parser. parse lends the handler to constraints that lack one, then delegates to that cached
 * parser.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.parser.CAN_NewParseMainAddressRule;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseHelper;
import com.zalberio.mapmarker.CAN.parser.CAN_ParseRuleHandler;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

public class CAN_DataConstructionParser implements IParser
{
	IParser m_parser;
    IHandler m_handler = new CoreHandler();
    
	public CAN_DataConstructionParser()
	{
		// Setup CoreHandler
		IParseRuleHandler CAN_parse = new CAN_ParseRuleHandler();
		((ICoreParser)m_handler).setRuleHandler(CAN_parse);
		// These casts need m_handler to be both an ICoreParser and an ICoreParseHandler, and its
		// parser to be an IRuleBasedParser; otherwise construction throws ClassCastException.
		IParser parser = ((ICoreParseHandler)m_handler).getParser();
		IRuleBasedParser rbParser = (IRuleBasedParser)parser;
		rbParser.addRule(1, new CAN_NewParseMainAddressRule() );
		//  Specify Core Handler-wide options
		((ICoreParser)m_handler).setParseHelper(new CAN_ParseHelper());
		((ICoreParser)m_handler).getPreParseHandler().setCheckDataFlag(0);
		m_parser = ((ICoreParseHandler)m_handler).getParser();
	}
	
	public Address[] parse(Address ura, IConstraints constraints) throws ParserException
	{
		// Use this parser's handler when the constraints have none
		if(constraints.getHandler()==null)
		{
			// This changes the caller's constraints object, which keeps this handler after the
			// call; a handler that is already set is left alone.
			constraints.setHandler(m_handler);
		}

		return m_parser.parse(ura, constraints);
	}
}
