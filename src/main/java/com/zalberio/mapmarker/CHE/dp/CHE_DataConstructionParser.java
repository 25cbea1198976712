/*
 * Wraps the parser of a CoreHandler for use during data construction. The constructor gives the
 * handler's core parser a CHE_ParseRuleHandler and adds the CHE main-address and post-address
 * rules to its rule-based parser. parse then runs the wrapped parser with this handler.
 */
package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.parser.CHE_ParseMainAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseRuleHandler;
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
 * A CHE parser used during data construction
 */
public class CHE_DataConstructionParser
	implements IParser
{
	
	IParser m_parser;
	IHandler m_handler = new CoreHandler();
	
	public CHE_DataConstructionParser()
	{
		// m_handler is already set here because field initializers run before the constructor
		// body. The same CoreHandler is cast to both ICoreParseHandler and ICoreParser.
		m_parser =  ((ICoreParseHandler)m_handler).getParser();

	    ICoreParser coreParser = getHandler();
	    
		CHE_ParseRuleHandler ruleHandler = new CHE_ParseRuleHandler();
		coreParser.setRuleHandler(ruleHandler);
		IRuleBasedParser rbParser = getRBParser();
        rbParser.addRule(1, new CHE_ParseMainAddressRule());
        rbParser.addRule(4, new CHE_ParsePostAddressRule());

	}
	
	@Override
	public Address[] parse(Address ura, IConstraints constraints)
		throws ParserException
	{
		// A handler already on the constraints is kept, and only a missing one is replaced by this
		// wrapper's CoreHandler.
		if (constraints.getHandler() == null)
		{
			constraints.setHandler(m_handler);
		}
		return m_parser.parse(ura, constraints);
	}
	
	public ICoreParser getHandler()
	{
		return (ICoreParser)m_handler;
	}
	
	public IRuleBasedParser getRBParser() {
	    // The cast throws ClassCastException if the handler's parser does not implement
	    // IRuleBasedParser.
	    IParser parser = ((ICoreParseHandler)m_handler).getParser();
	    IRuleBasedParser rbParser = (IRuleBasedParser) parser;
	    return rbParser;
	}
	
}
