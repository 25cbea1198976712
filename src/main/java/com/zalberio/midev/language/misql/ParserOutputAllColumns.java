/*
 * Leaf identifier node built from text alone; the null children become an empty child list.
 */
package com.zalberio.midev.language.misql;

public class ParserOutputAllColumns extends ParserOutputIdentifier
{

  public ParserOutputAllColumns(String expression)
  {
    super(null, expression);
  }
}
