package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * <p>Description: Add the rules for our address, in the correct order of
 * execution.
 */
public class CAN_ParseRuleHandler implements IParseRuleHandler {

    @Override
    public void addParsingRules(IHandler handler){
        IParser parser = ((ICoreParseHandler)handler).getParser();
        IRuleBasedParser rbParser = (IRuleBasedParser)parser;
        // first we have to get rid of the country stuff
        rbParser.addRule(2, new CoreCountryParseRule());

        // now we have to parse out all the extra post-address stuff
        rbParser.addRule(4, new CAN_ParsePostAddressRule());

        // now we are ready to launch into the heart of the parsing job
        rbParser.addRule(1, new CAN_NewParseMainAddressRule());
    }



}
