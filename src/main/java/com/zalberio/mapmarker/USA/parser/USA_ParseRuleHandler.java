package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

public class USA_ParseRuleHandler implements IParseRuleHandler
{

    /**
     * Registers the USA parsing rules with the handler's parser.
     * @param handler
     */
    public void addParsingRules(IHandler handler)
    {
        // Get current parser
        IParser parser = ((ICoreParseHandler) handler).getParser();

        // Set parsing rule
        IRuleBasedParser rbParser = (IRuleBasedParser) parser;

        // The first argument is the rule's key in the parser; single-line parsing is registered
        // under 32, and the Puerto Rico main-address rule under 1024.
        rbParser.addRule(32, new USA_ParseSingleLineAddressRule()); // USA
        rbParser.addRule(2, new CoreCountryParseRule());
        rbParser.addRule(4, new USA_ParsePostAddressRule());
        rbParser.addRule(1, new USA_ParseMainAddressRule()); // USA
        rbParser.addRule(1024, new USA_PRParseMainAddressRule()); // USA, PR


    }

}
