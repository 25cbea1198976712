package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseMainAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseRuleHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;
import com.zalberio.mapmarker.core.parser.ParserException;

/**
 * Special parser used only in data construction.
 * 
 * Uses the core parser with the SWE rule handler and the SWE main address rule,
 * and marks each parse as a data construction parse.
 *
 */
public class SWE_DataConstructionParser implements IParser {

  /**
   * IParser in Core that actually performs parse.
   */
  IParser m_parser;

  /**
   * Each parser owns its own CoreHandler; the constructor assumes it is also an ICoreParseHandler
   * and an ICoreParser.
   */
  IHandler m_handler = new CoreHandler();

  /** Ctor */
  public SWE_DataConstructionParser() {
    m_parser = ((ICoreParseHandler) m_handler).getParser();

    ICoreParser handler = getHandler();
    handler.setRuleHandler(new SWE_ParseRuleHandler());

    IRuleBasedParser rbParser = getRBParser();

    // Adds the SWE main address rule at position 1 of the core rule-based parser.
    rbParser.addRule(1, new SWE_ParseMainAddressRule());
  }

  /** {@inheritDoc} */
  @Override
  public Address[] parse(Address ura, IConstraints constraints) throws ParserException {
    // A handler already set by the caller is kept; only a missing one is filled with this parser's
    // handler.
    if (constraints.getHandler() == null) {
      constraints.setHandler(m_handler);
    }

    // flag the lookup as a data construction parse
    constraints.setCustomString("DATA_CONSTRUCTION_PARSER", "TRUE");

    // The constraints object is changed as a side effect and keeps the handler and the custom flag
    // after the call.
    return m_parser.parse(ura, constraints);
  }

  /**
   * Get parser handler.
   */
  public ICoreParser getHandler() {
    return (ICoreParser) m_handler;
  }

  /**
   * Get a reference to the RuleBasedParser of the Parser attached to this handler.
   * 
   * @return a reference to the RuleBasedParser
   */
  public IRuleBasedParser getRBParser() {
    IParser parser = ((ICoreParseHandler) m_handler).getParser();
    IRuleBasedParser rbParser = (IRuleBasedParser) parser;
    return rbParser;
  }

}
