package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.AddressUtils;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An implementation of a parser that allows for custom parse rules to 
 * be added. You add your custom parse rules by setting
 * a rule flag and a parse type, where the parse type is one of the PARSE_RULE_TYPE_* constants defined
 * in IRuleBasedParser, or a user defined type if the realbase core out of the box rules behaves are not what you want.
 * <br><br>
 * To add your own implementation of IPreParseHandler, IIntersectionParser, ICoreParser, or IParseHelper,
 * add handlers of those classes via IHandler.
 */
public final class CoreParser implements IParser, IRuleBasedParser {
  /**
   * Insertion order is kept, so rules run in the order they were first added. Re-adding a type
   * replaces its rule but keeps its place.
   */
  private LinkedHashMap m_ruleList = new LinkedHashMap();
  private int m_ruleFlag;

  /**
   * creates a parser that uses all the out of the box parse rules
   */
  public CoreParser() {
    this(IRuleBasedParser.PARSE_RULE_TYPE_ALL);
  }

  /**
   * create a parser that uses a user defined rule flag. 
   * @param ruleFlag the user defined rule flag.
   */
  public CoreParser(final int ruleFlag) {
    this.m_ruleFlag = ruleFlag;
  }

  /**
   * Sets the ruleFlag.
   * @param rf the ruleFlag to set
   */
  public void setRuleFlag(final int rf) {
    this.m_ruleFlag = rf;
  }

  /**
   * Returns the ruleFlag.
   * @return int
   */
  public int getRuleFlag() {
    return this.m_ruleFlag;
  }

  /**
   * Add a parse rule into the parser.
   * @param ruleType user defined rule type
   * @param parseRule implementation of the rule for ruleType.
   */
  public void addRule(final int ruleType, final IParseRule parseRule) {
    this.m_ruleList.put(new Integer(ruleType), parseRule);
  }

  /** Parses a UserRawAddress into a ParsedAddress using the constraints passed.
   * @param ura the UserRawAddress
   * @param constraints the constraints to use
   * @return the parsed addresses
   * @exception ParserException When an error occurs whilst parsing
   */
  public Address[] parse(final Address ura, final IConstraints constraints) throws ParserException {
    // Runs before the intersection split, so both halves see the cleaned input. This mutates the
    // caller's address.
    AddressUtils.removeWordNull(ura);
    Address[] pa = null;
    IHandler handler = constraints.getHandler();
    // The handler from the constraints must implement ICoreParser, or this cast throws
    // ClassCastException.
    Address[] urarray = ((ICoreParser) handler).getIntersectionParser().getIntersectionAddresses(ura);
    if (urarray != null) {
      pa = new Address[urarray.length];
      for (int i = 0; i < urarray.length; i++) {
        // Each intersection half is parsed on its own, so an intersection yields two results in
        // the same order as the split.
        pa[i] = parseSingle(urarray[i], constraints);
      }
    }
    return pa;
  }

  /** Parses a single raw address
  * @param ura raw user address
  * @param constraints constraints to parse with
  * @return parsed address
  * @exception ParserException When an error occurs whilst parsing
  */
  private Address parseSingle(final Address ura, final IConstraints constraints) throws ParserException {
    if (ura == null) {
      // Rejects a null entry from a custom intersection parser, with error code 2000.
      throw new ParserException(MMExceptionCodes.ERROR_PARSER_INPUT_ADDRESS_NULL);
    }

    IHandler handler = constraints.getHandler();
    Address pa = ((ICoreParser) handler).getPreParseHandler().preParse(ura, handler);

    for (Iterator iterator = this.m_ruleList.keySet().iterator(); iterator.hasNext();) {
      Integer key = (Integer) iterator.next();
      // A rule runs only if all of its bits are set in the flag, or if the flag is exactly
      // PARSE_RULE_TYPE_ALL. With the flag set to ALL (0x0FF), custom types such as 0x400 still
      // run, even though 0x400 is outside 0x0FF.
      if (((this.m_ruleFlag & key.intValue()) != key.intValue()) && (this.m_ruleFlag != IRuleBasedParser.PARSE_RULE_TYPE_ALL)) {
        // Skip the rule.
        continue;
      }

      IParseRule pr = (IParseRule) this.m_ruleList.get(key);
      // Rules read the raw address and write into the pre-parsed result. Later rules can overwrite
      // fields set by earlier ones.
      pr.parse(ura, pa, constraints);
    }

    return pa;
  }

  /**
  * reparse the ParsedAddress by only one parse rule specified by the ruleFlag
  * @param ruleFlag the rule flag, is one of the PARSE_RULE_TYPE_* constants or a custom rule
  * @param pa a ParsedAddress just parsed out from parse(ura, constraints) method. Here, pa serves as both input and output
  * @param constraints constraints to parse with.
  * @exception ParserException When an error occurs whilst parsing
  */
  public void reparseByIndividualRule(final int ruleFlag, final Address pa, final IConstraints constraints) throws ParserException {
    // ALL is a selector, not a key of a single rule, so it is rejected here.
    if (ruleFlag == IRuleBasedParser.PARSE_RULE_TYPE_ALL) {
      throw new IllegalArgumentException("rule flag can not be PARSE_RULE_TYPE_ALL.");
    }
    
    if ((pa == null) || (constraints == null)) {
      return;
    }

    // Looks up the rule by exact key, so a composite flag finds no rule and does nothing.
    Object parseRule = this.m_ruleList.get(new Integer(ruleFlag));
    if (parseRule != null) {
      ((IParseRule) parseRule).parse(pa, pa, constraints);
    }
  }

  /**
   * get the current map of IParseRule instances.
   * @return the current Map of IParseRule instances.
   */
  public Map getAddressParsingRules() {
    // Returns the live map, so changes made by callers affect later parses.
    return this.m_ruleList;
  }
}
