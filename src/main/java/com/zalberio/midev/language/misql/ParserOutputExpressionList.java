package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Node rendered as a parenthesised, comma-separated list of its children.
 */
public class ParserOutputExpressionList extends ParserOutputNode
{

  public ParserOutputExpressionList(final List<IParserOutputNode> children)
  {
    super(children);
  }

  public String toString()
  {
    int cnt = getChildren().size();

    String text = "(";

    // All but the last child get a trailing comma; the last is added on its own so no comma
    // follows it, and zero children yield "()".
    for (int icnt = 0; icnt < cnt - 1; icnt++)
    {
      text += getChildren().get(icnt).toString() + ",";
    }

    if (cnt > 0)
    {
      text += getChildren().get(cnt - 1).toString();
    }

    text += ")";

    return text;
  }
}
