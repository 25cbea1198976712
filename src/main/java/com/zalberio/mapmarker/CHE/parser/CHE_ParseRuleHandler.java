/*
 * Adds the Swiss parse rules to a handler's parser, which must be an IRuleBasedParser reached
 * through an ICoreParseHandler; each rule is added with its own integer key.
 */
package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

public class CHE_ParseRuleHandler implements IParseRuleHandler
{
    @Override
    public void addParsingRules(IHandler handler)
    {
        // Both casts throw ClassCastException if the handler or its parser is of another type.
        ICoreParseHandler coreParseHandler = (ICoreParseHandler) handler;
        IParser parser = coreParseHandler.getParser();
        IRuleBasedParser rbParser = (IRuleBasedParser) parser;

        // Add parsing rules
        rbParser.addRule(2, new CoreCountryParseRule());
        rbParser.addRule(4, new CHE_ParsePostAddressRule());
        rbParser.addRule(1, new CHE_ParseMainAddressRule());
    }
}
