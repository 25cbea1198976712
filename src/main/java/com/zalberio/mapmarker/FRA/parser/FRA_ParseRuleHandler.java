/*
 * Registers the three France parse rules on the handler's rule-based parser, each under the
 * integer passed to addRule: country, postal address and main address.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * Handles FRA parse rules
 */
public class FRA_ParseRuleHandler implements IParseRuleHandler
{

   /**
    * 
    * @see com.zalberio.mapmarker.core.parser.IParseRuleHandler#addParsingRules(com.zalberio.mapmarker.IHandler)
    */
   @Override
   public void addParsingRules( IHandler handler ) 
   {
      // Both casts assume the handler is an ICoreParseHandler whose parser is an IRuleBasedParser;
      // any other type throws ClassCastException here.
      IParser parser = ((ICoreParseHandler) handler).getParser();
      IRuleBasedParser rbParser = (IRuleBasedParser) parser;

      // add parse rules
      rbParser.addRule( 2, new CoreCountryParseRule() );
      rbParser.addRule( 4, new FRA_ParsePostAddressRule() );
      rbParser.addRule( 1, new FRA_ParseMainAddressRule() );
   }
}
