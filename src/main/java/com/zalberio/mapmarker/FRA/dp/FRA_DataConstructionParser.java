package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.FRA.parser.FRA_ParseMainAddressRule;
import com.zalberio.mapmarker.FRA.parser.FRA_ParseRuleHandler;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * class FRA_DataConstructionParser
 *
 * A wrapper for the core class that allows us to set the additional key.
 *
 */
public class FRA_DataConstructionParser implements IParser {

    /**
     * Custom-string key whose value is set to "true" on every parse to mark a data-build run.
     */
    public static final String DATA_BUILD = "DATA_BUILD";

    IParser m_parser;
    IHandler m_handler;

    /**
     * Constructor...
     * Creates objects needed prior to parsing.
     *
     */
    public FRA_DataConstructionParser() {
        // create handler instance
        m_handler = new CoreHandler();

        // set parser from handler
        m_parser = ((ICoreParseHandler) m_handler).getParser();

        // set rule handler
        ICoreParser handler = getHandler();
        // The rule handler must be in place before rules are added, since the rules run under it.
        handler.setRuleHandler(new FRA_ParseRuleHandler());

        // set rules.
        IRuleBasedParser rbParser = getRBParser();
        // The main address rule is registered in slot 1 of the rule-based parser.
        rbParser.addRule( 1, new FRA_ParseMainAddressRule());
      }

    @Override
    public Address[] parse( Address ura, IConstraints constraints ) throws
            ParserException {
    	
        // A handler the caller already set is kept; this parser's own handler is used only when
        // none is present.
        if (constraints.getHandler() == null) {
            constraints.setHandler(m_handler);
        }
        // This sets the flag on the caller's constraints object, so it is still there after parse
        // returns.
        constraints.setCustomString(DATA_BUILD,"true");
        return m_parser.parse( ura, constraints );
    }

    /**
     * Utility method to retrieve the parser's handler as Core specific class.
     * @return This parser's handler as a core handler.
     *
     */
    public ICoreParser getHandler() {
        // The cast assumes CoreHandler implements ICoreParser; the constructor depends on this.
        return (ICoreParser) m_handler;
    }

    /**
     * Utility method to retrieve the parser as a rule-based parser.
     *
     * @return This parser as a rule-based parser.
     */
    public IRuleBasedParser getRBParser() {
        IParser parser = ((ICoreParseHandler) m_handler).getParser();
        // The cast fails with ClassCastException if the handler's parser is not rule-based.
        IRuleBasedParser rbParser = (IRuleBasedParser) parser;

        return rbParser;
    }



}
