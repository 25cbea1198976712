package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Literal node that forwards its children and text to the literal base and adds nothing of its
 * own.
 */
public class ParserOutputNull extends ParserOutputLiteral
{

  public ParserOutputNull(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }
}
