/*
 * Identifier node that forwards its children and text to the identifier base and adds nothing of
 * its own.
 */
package com.zalberio.midev.language.misql;

import java.util.List;

public class ParserOutputColumn extends ParserOutputIdentifier
{

  public ParserOutputColumn(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }
}
