package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Identifier node rendered like a call: its text, then its children in parentheses separated by
 * commas, with an optional quantifier placed just before the last child, then the optional alias
 * and direction.
 */
public class ParserOutputOperator extends ParserOutputIdentifier
{

  public void setQuantifier(final String quantifier)
  {
    m_quantifier = quantifier;
  }

  public String getQuantifier()
  {
    return m_quantifier;
  }

  public ParserOutputOperator(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }

  public String toString()
  {
    int cnt = getChildren().size();
    String text = getExpression() + "(";

    for (int icnt = 0; icnt < cnt - 1; icnt++)
    {
      text += getChildren().get(icnt).toString() + ",";
    }

    // The quantifier is joined with no separator and is added even when there are no children;
    // e.g. text f, quantifier q and children a, b give "f(a,qb)".
    if (m_quantifier != null)
      text += m_quantifier;
    if (cnt > 0)
      text += getChildren().get(cnt - 1).toString();

    text += ")";

    if (getAlias() != null)
      text += " as " + getAlias();

    if (getOrderByDirection() != null)
      text += " " + getOrderByDirection();

    return text;
  }

  String m_quantifier;
}
