/*
 * Leaf identifier node built from text alone, with an empty child list.
 */
package com.zalberio.midev.language.misql;

public class ParserOutputParameter extends ParserOutputIdentifier
{

  public ParserOutputParameter(final String expression)
  {
    super(null, expression);
  }
}
