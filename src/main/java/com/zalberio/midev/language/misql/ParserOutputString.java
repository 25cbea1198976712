/*
 * String literal node whose text is wrapped in single quotes and then followed by the optional
 * alias and direction; e.g. text abc with alias s renders as 'abc' as s.
 */
package com.zalberio.midev.language.misql;

import java.util.List;

public class ParserOutputString extends ParserOutputLiteral
{

  public ParserOutputString(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }

  public String toString()
  {
    String text = "'";

    text += getExpression();

    text += "'";

    if (getAlias() != null)
      text += " as " + getAlias();

    if (getOrderByDirection() != null)
      text += " " + getOrderByDirection();

    return text;
  }
}
