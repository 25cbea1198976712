package com.zalberio.mapmarker.NZL.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/************************************************************************
 * <p>This class is used to provide the parsing rules objects to the Parser.  It is an
 * {@link com.zalberio.mapmarker.core.parser.IParseRuleHandler}, which directs a rulebased
 * parser ({@link com.zalberio.mapmarker.core.parser.IRuleBasedParser}) to add the rules.
 *
 */

public class NZL_ParseRuleHandler  implements IParseRuleHandler{
/**
 * accepting an {@link com.zalberio.mapmarker.IHandler} to resolve which parser will be used.  In this
 * instance, should it not be a rule based parser, an exception will be thrown.  It adds:
 * <br>{@link com.zalberio.mapmarker.core.parser.CoreCountryParseRule}
 * <br>{@link com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule}
 * <br>{@link com.zalberio.mapmarker.NZL.parser.NZL_ParseMainAddressRule}
 * @param handler     If this is not a ICoreParseHandler, an exception will be thrown.
 */
    @Override
    public void addParsingRules( IHandler handler )  {
		// The casts throw ClassCastException when the handler is not a core parse handler or its
		// parser is not rule based.
		ICoreParseHandler pHandler = (ICoreParseHandler)handler;
  		IParser parser = pHandler.getParser();
    	IRuleBasedParser rbParser = (IRuleBasedParser) parser;
        
		// Rules are added with the numbers 2, 4 and 1; their meaning depends on how the rule-based
		// parser uses them, not on the order of these calls.
		rbParser.addRule(2, new CoreCountryParseRule());
		rbParser.addRule(4, new NZL_ParsePostAddressRule());
		rbParser.addRule(1, new NZL_ParseMainAddressRule());
    }
    
}
