/*
 * Wraps a CoreHandler-supplied parser with DEU parsing rules for data construction. The
 * constructor gets the parser from the handler, installs a DEU rule handler, and adds a
 * main-address rule and a post-address rule. parse then makes sure the constraints carry this
 * handler before passing the address on. One CoreHandler object serves as parse handler, core
 * parser and parser source, reached through casts.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.DEU.parser.DEU_ParseRuleHandler;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

public class DEU_DataConstructionParser implements IParser
{
    //
    // private data
    //
    IParser m_parser; // the real parser for data construction
    
    /**
     * Cast to ICoreParseHandler and ICoreParser; a handler not of both types makes those casts
     * throw ClassCastException.
     */
    IHandler m_handler;

    //
    // ctor
    //

    public DEU_DataConstructionParser()
    {
        m_handler = new CoreHandler();
        m_parser = ((ICoreParseHandler)m_handler).getParser();
        // add to the default parser handlers and rules
        ICoreParser handler = getHandler();
        // Rules must be set up here before any parse call, since parse uses m_parser as configured
        // now.
        handler.setRuleHandler(new DEU_ParseRuleHandler());
        IRuleBasedParser rbParser = getRBParser();
        // The first argument of addRule is the position given to each rule: 1 for the main-address
        // rule, 4 for the post-address rule.
        rbParser.addRule(1, new DEU_ParseMainAddressRule());
        rbParser.addRule(4, new DEU_ParsePostAddressRule());
    }

    public Address[] parse(Address ura, IConstraints constraints) throws ParserException
    {
        // make sure the constraint has a handler
        if (constraints.getHandler() == null)
            constraints.setHandler(m_handler);
        return m_parser.parse(ura, constraints);
    }

    /**
     * 
     * @return ICoreParser The core parser handler
     */
    public ICoreParser getHandler()
    {
        return (ICoreParser) m_handler;
    }

    public IRuleBasedParser getRBParser()
    {
        // Asks the handler for its parser on each call and casts it, throwing ClassCastException
        // if it is not rule based.
        IParser parser = ((ICoreParseHandler) m_handler).getParser();
        IRuleBasedParser rbParser = (IRuleBasedParser) parser;
        return rbParser;
    }

}
