package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Identifier node rendered as its text followed directly by its first child, then the optional
 * alias and direction.
 */
public class ParserOutputFunction extends ParserOutputIdentifier
{

  public ParserOutputFunction(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }

  public String toString()
  {
    // Requires at least one child, since get(0) on an empty list throws; e.g. text sum and child
    // "(x)" render as "sum(x)".
    String text = getExpression() + getChildren().get(0).toString();

    if (getAlias() != null)
      text += " as " + getAlias();

    if (getOrderByDirection() != null)
      text += " " + getOrderByDirection();

    return text;
  }
}
