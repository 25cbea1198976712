package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Expression node that forwards its children and text to its base, adding no state or behaviour.
 */
public class ParserOutputLiteral extends ParserOutputExpression
{

  public ParserOutputLiteral(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }
}
