package com.zalberio.mapmarker.core.parser;

/**
 * Interface which all rule based address parsers must implement. 
 * This interface defines the methods required to implement
 * a rule based parser.
 */
public interface IRuleBasedParser {

  /** parse rule type for main address parsing rule */
  public static final int PARSE_RULE_TYPE_MAINADDRESS       = 0x001;
  
  /** parse rule type for country parsing rule */
  public static final int PARSE_RULE_TYPE_COUNTRY           = 0x002;
  
  /** parse rule type for postal address parsing rule */
  public static final int PARSE_RULE_TYPE_POSTADDRESS       = 0x004;
  
  /** parse rule type for generic field parsing rule */
  public static final int PARSE_RULE_TYPE_GENERICFIELDS     = 0x008;
  
  /** parse rule type for area name parsing rule */
  public static final int PARSE_RULE_TYPE_AREANAMEFIELDS    = 0x010;
  
  /** parse rule type for parsing whole addresses */
  public static final int PARSE_RULE_TYPE_SINGLELINEADDRESS = 0x020;
  
  /** parse rule type for all rules. */
  public static final int PARSE_RULE_TYPE_ALL               = 0x0FF;
  
  /** custom parse rule based type */
  public static final int PARSE_RULE_TYPE_CUSTOM            = 0x400;
  
  /**
   * sets the rule flag. The rule flag will contain
   * all the flags that you require to denote all
   * the parse rules to apply.
   * 
   * @param ruleFlag a composite flag, with multiple PARSE_RULE_TYPE_* constants or CUSTOM flags or,d together.
   */
  public void setRuleFlag(final int ruleFlag);

  /**
   * returns the current rule flag
   * @return int
   */
  public int getRuleFlag();
  
  /**
   * Adds a rule for the given parse flag. If one already exists, it is replaced
   * with this new one
   * @param parseFlag the flag to reference parseRule on.
   * @param parseRule the implementation of IParseRule to use.
   */
  public void addRule(final int parseFlag, final IParseRule parseRule);
  
}
