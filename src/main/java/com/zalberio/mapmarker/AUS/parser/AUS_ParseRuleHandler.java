package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

public class AUS_ParseRuleHandler implements IParseRuleHandler {

    /**
     * This method is called by the handler object in order to add the parse rules that are
     * not reloadable.
     * @param handler the handler implementation that is being used for the parse.
     */
    public void addParsingRules(IHandler handler) {
        //Cast in order to get to the rule based parser.
        IParser parser = ((ICoreParseHandler)handler).getParser();
        // The handler's parser must be rule based, or this cast throws ClassCastException.
        IRuleBasedParser rbParser = (IRuleBasedParser)parser;
        //Can just add the rules as these will not be reloadable
        rbParser.addRule(2, new CoreCountryParseRule());
        rbParser.addRule(4, new AUS_ParsePostAddressRule());
        rbParser.addRule(1, new AUS_ParseMainAddressRule());
    }
}
