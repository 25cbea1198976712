/*
 * Adapts the shared core parsing machinery to Australian addresses. The constructor builds a
 * CoreHandler, installs the AUS rule handler and parse helper on it, registers the main address
 * rule at slot 1 on the handler's rule-based parser, and keeps that parser for later calls. parse
 * attaches the handler to the constraints when they carry none, then passes an English-locale
 * upper-cased form of the address to that parser.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.AUS.parser.AUS_ParseHelper;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseMainAddressRule;
import com.zalberio.mapmarker.AUS.parser.AUS_ParseRuleHandler;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.AddressUtils;

import java.util.Locale;

public class AUS_DataConstructionParser implements IParser
{
    //////////
    //
    // Members
    //
    /////////

    IParser m_parser;
    IHandler m_handler;

    //////////
    //
    // Constructors
    //
    /////////

    public AUS_DataConstructionParser()
    {
        m_handler = new CoreHandler();
        IParseRuleHandler AUS_parse = new AUS_ParseRuleHandler();
        ((ICoreParser)m_handler).setRuleHandler(AUS_parse);
        ((CoreHandler)m_handler).setParseHelper(new AUS_ParseHelper());
        // The casts here and above require CoreHandler to implement ICoreParser and
        // ICoreParseHandler, and its parser to implement IRuleBasedParser; otherwise construction
        // fails with a ClassCastException.
        IParser parser = ((ICoreParseHandler)m_handler).getParser();
        IRuleBasedParser rbParser = (IRuleBasedParser)parser;
        rbParser.addRule(1, new AUS_ParseMainAddressRule());
        m_parser = ((ICoreParseHandler)m_handler).getParser();
    }

    //////////
    //
    // IParser implementation
    //
    /////////

    public Address[] parse(Address address, IConstraints constraints) throws ParserException
    {
        // Only an empty handler slot is filled, so a handler the caller already set is kept; the
        // constraints object passed in is modified.
        if (constraints.getHandler() == null) {
            constraints.setHandler(m_handler);
        }
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, for example the
        // Turkish dotted and dotless i.
        return m_parser.parse(AddressUtils.toUpperCaseAddress(address, Locale.ENGLISH), constraints);
    }
}
