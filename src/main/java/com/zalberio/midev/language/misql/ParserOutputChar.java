/*
 * Literal node that forwards its children and text to the literal base and adds nothing of its
 * own.
 */
package com.zalberio.midev.language.misql;

import java.util.List;

public class ParserOutputChar extends ParserOutputLiteral
{

  public ParserOutputChar(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }
}
