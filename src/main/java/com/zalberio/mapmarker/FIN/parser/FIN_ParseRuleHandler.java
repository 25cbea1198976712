package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * The Parse Rule Handler for FIN address parsing.
 */
public class FIN_ParseRuleHandler implements IParseRuleHandler {

    /**
     * Add any parsing rules necessary for parsing this purticular FIN.
     */
    @Override
    public void addParsingRules(IHandler handler) {
        // Get the rule based parser from the handler.
        IParser parser = ((ICoreParseHandler) handler).getParser();
        // The cast fails unless the handler's parser is rule based.
        IRuleBasedParser rbParser = (IRuleBasedParser) parser;
        // Load our parsing rules.
        rbParser.addRule(2, new CoreCountryParseRule());
        rbParser.addRule(4, new FIN_ParsePostAddressRule());
        rbParser.addRule(1, new FIN_ParseMainAddressRule());
    }
}
