package com.zalberio.mapmarker.core.parser;

/**
 * interface used to access other classes in the package.
 */
public interface ICoreParser {

  /**
   * get the IParseRuleHandler.
   * @return the IParseRuleHandler
   */
  public IParseRuleHandler getRuleHandler();

  /**
   * Sets the IParseRuleHandler.
   * @param ruleHandler the IParseRuleHandler
   */
  public void setRuleHandler(IParseRuleHandler ruleHandler);

  /**
   * get the iIntersectionParser.
   * @return the IIntersectionParser
   */
  public IIntersectionParser getIntersectionParser();

  /**
   * Sets the IIntersectionParser.
   * @param iIntersectionParser the IIntersectionParser
   */
  public void setIntersectionParser(IIntersectionParser iIntersectionParser);

  /**
   * get the preParseHandler.
   * @return the IPreParseHandler
   */
  public IPreParseHandler getPreParseHandler();

  /**
   * Sets the IPreParseHandler.
   * @param ipreParseHandler IPreParseHandler
   */
  public void setPreParseHandler(IPreParseHandler ipreParseHandler);

  /**
   * get the IParseHelper.
   * @return the IParseHelper
   */
  public IParseHelper getParseHelper();

  /**
   * Sets the IParseHelper.
   * @param iparseHelper IParseHelper
   */
  public void setParseHelper(IParseHelper iparseHelper);  
}
