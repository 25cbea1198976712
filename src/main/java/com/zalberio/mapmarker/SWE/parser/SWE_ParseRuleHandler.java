/*
 * Registers a country rule, the post address rule and the main address rule on the handler's
 * rule-based parser.
 */
package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

public class SWE_ParseRuleHandler
    implements IParseRuleHandler {

  public SWE_ParseRuleHandler() {
  }

  /**
     * Adds the country, post address and main address parse rules.
     * @param handler
     */
    public void addParsingRules(IHandler handler) {
         // Both casts throw ClassCastException unless the handler is an ICoreParseHandler whose
         // parser is an IRuleBasedParser.
         IParser parser = ((ICoreParseHandler)handler).getParser();

         IRuleBasedParser rbParser = (IRuleBasedParser) parser;

         rbParser.addRule(2,new CoreCountryParseRule());
         rbParser.addRule(4,new SWE_ParsePostAddressRule());
         // The main rule splits the main address into number, street, type and unit fields.
         rbParser.addRule(1,new SWE_ParseMainAddressRule());
    }

}
