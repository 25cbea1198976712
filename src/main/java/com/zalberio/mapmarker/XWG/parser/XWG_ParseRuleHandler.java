/*
 * Adds one post-address rule to the handler's rule-based parser, passing 4 with it.
 */
package com.zalberio.mapmarker.XWG.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * This class handles parsing rules of a specific handler.
 */
public class XWG_ParseRuleHandler implements IParseRuleHandler
{
    /** {@inheritDoc} */
	@Override
	public void addParsingRules(IHandler xwgHandler) 
	{
		// Both casts assume the handler is an ICoreParseHandler whose parser is rule-based; any
		// other handler or parser throws ClassCastException here.
		IParser parser = ((ICoreParseHandler)xwgHandler).getParser();
		IRuleBasedParser rbParser = (IRuleBasedParser)parser;
		rbParser.addRule(4,new XWG_ParsePostAddressRule());
	}
}
