package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IHandler;

/**
 * Adds parse rules to the parser.
 */
public interface IParseRuleHandler {
  /**
   * Implementations register their rules through the given handler. The interface does not fix how
   * they are added.
   */
  public void addParsingRules(IHandler mapInfoHandler);
  
}
