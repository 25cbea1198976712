package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * DEU implementation of IParseRuleHandler
 */
public class DEU_ParseRuleHandler implements IParseRuleHandler
{

  /**  Constructor.  */
  public DEU_ParseRuleHandler()
  {
  }

  /**
   * Adds the DEU parse rules.
   * @param handler  A handler structure for the Application's default country.
   */
  @Override
  public void addParsingRules(IHandler handler)
  {
    // The handler must be an ICoreParseHandler whose parser is rule-based, otherwise these casts
    // throw.
    IParser parser = ((ICoreParseHandler)handler).getParser();
    IRuleBasedParser rbParser = (IRuleBasedParser)parser;
    // The first argument sets the position of each rule. The post address rule runs after the main
    // address rule and the country rule.
    rbParser.addRule(2, new CoreCountryParseRule());
    rbParser.addRule(4, new DEU_ParsePostAddressRule());
    rbParser.addRule(1, new DEU_ParseMainAddressRule());
  }
}
