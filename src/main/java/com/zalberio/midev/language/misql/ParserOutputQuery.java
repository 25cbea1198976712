/*
 * Renders a query as parenthesised select text from eight positional children: projection, source,
 * then where, group by, order by, limit, offset and scale clauses. The list must hold at least
 * eight entries. Slots 0 and 1 are always printed, and each later slot is printed only when it is
 * non-null, so an absent clause must be stored as a null entry rather than left out.
 */
package com.zalberio.midev.language.misql;

import java.util.List;

public class ParserOutputQuery extends ParserOutputNode
{
  public ParserOutputQuery(final List<IParserOutputNode> children)
  {
    super(children);
  }

  public String toString()
  {
    StringBuilder result = new StringBuilder("(select ");
    result.append(getChildren().get(0).toString());

    result.append(" from ");
    result.append(getChildren().get(1).toString());

    // E.g. children a and t followed by six nulls render as "(select a from t)".
    if (getChildren().get(2) != null)
    {
      result.append(" where ");
      result.append(getChildren().get(2).toString());
    }

    if (getChildren().get(3) != null)
    {
      result.append(" group by ");
      result.append(getChildren().get(3).toString());
    }

    if (getChildren().get(4) != null)
    {
      result.append(" order by ");
      result.append(getChildren().get(4).toString());
    }

    if (getChildren().get(5) != null)
    {
      result.append(" limit ");
      result.append(getChildren().get(5).toString());
    }

    if (getChildren().get(6) != null)
    {
      result.append(" offset ");
      result.append(getChildren().get(6).toString());
    }

    if (getChildren().get(7) != null)
    {
      result.append(" scale ");
      result.append(getChildren().get(7).toString());
    }
    result.append(")");
    return result.toString();
  }
}
