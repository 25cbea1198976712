package com.zalberio.mapmarker.USA.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.USA.parser.USA_PRParseMainAddressRule;
import com.zalberio.mapmarker.USA.parser.USA_ParseHelper;
import com.zalberio.mapmarker.USA.parser.USA_ParseMainAddressRule;
import com.zalberio.mapmarker.USA.parser.USA_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * Parser for main program
 */

public class USA_DataConstructionParser implements IParser {
    IParser m_parser;
    IHandler m_handler;


    /**
     * The order of the constructor steps matters: the rule handler must be set on the handler
     * before addParsingRules runs, because the rules are added to the parser that the handler
     * owns.
     */
    public USA_DataConstructionParser() {
        m_handler = new CoreHandler();

        IParseRuleHandler usa_parse = new USA_DataConstructionParseRuleHandler();
        ((ICoreParser) m_handler).setRuleHandler(usa_parse);
        // addParsingRules casts the handler's parser to IRuleBasedParser, so the core handler must
        // supply a rule-based parser or this throws ClassCastException.
        usa_parse.addParsingRules(m_handler);
        ((ICoreParser) m_handler).setParseHelper(new USA_ParseHelper());

        // Turn off checkdata flag in preparse handler
        ((ICoreParser) m_handler).getPreParseHandler().setCheckDataFlag(0);

        // Get parser

        m_parser = ((ICoreParseHandler) m_handler).getParser();

    }


    /**
     * Parses an input address and returns output addresses
     *
     * @param ura       input address to be parsed
     * @param cons      constraints to limit parsing results
     * @return results  array of addresses found during parsing
     */

    public Address[] parse(Address ura, IConstraints cons) throws ParserException {
        // A caller's own handler on the constraints is kept; this parser's handler is filled in
        // only when none is set.
        if (cons.getHandler() == null)
            cons.setHandler(m_handler);

        // The result comes straight from the core parser, so an empty or null result is passed
        // back unchanged.
        return m_parser.parse(ura, cons);
    }



    /**
     * This class overrules the default rule handler in order to use the USA_ rules
     */
    private static class USA_DataConstructionParseRuleHandler implements IParseRuleHandler {

        USA_DataConstructionParseRuleHandler() {};

        /**
         * Each rule is registered under a fixed id; registering the same id again depends on how
         * the core parser treats duplicates.
         */
        public void addParsingRules(IHandler handler) {

            IParser parser = ((ICoreParseHandler) handler).getParser();
            IRuleBasedParser rbParser = (IRuleBasedParser) parser;

            // rule ids: 2 = country, 4 = post address, 1 = main address, 1024 = Puerto Rico main address
            rbParser.addRule(2,    new CoreCountryParseRule());
            rbParser.addRule(4,    new USA_ParsePostAddressRule());
            rbParser.addRule(1,    new USA_ParseMainAddressRule());
            rbParser.addRule(1024, new USA_PRParseMainAddressRule());

            return;
        }
    }

}
