/*
 * Parse-tree node carrying expression text plus an optional alias and ordering direction, both set
 * after construction. toString renders the text, then " as alias" and then the direction, each
 * only when it is non-null; e.g. text a, alias b and direction desc give "a as b desc".
 */
package com.zalberio.midev.language.misql;

import java.util.List;

public class ParserOutputExpression extends ParserOutputNode
{

  public String getExpression()
  {
    return m_expression;
  }

  public ParserOutputExpression(final List<IParserOutputNode> children, final String expression)
  {
    super(children);
    m_expression = expression;
  }

  public String getAlias()
  {
    return m_alias;
  }

  public String getOrderByDirection()
  {
    return m_orderByDirection;
  }

  public void setAlias(final String alias)
  {
    m_alias = alias;
  }

  public void setOrderByDirection(final String orderByDirection)
  {
    m_orderByDirection = orderByDirection;
  }

  public String toString()
  {
    String text = m_expression;

    if (m_alias != null)
      text += " as " + m_alias;

    if (m_orderByDirection != null)
      text += " " + m_orderByDirection;

    return text;
  }

  private String m_expression = null;
  private String m_alias = null;
  private String m_orderByDirection = null;
}
