/*
 * Renders each child wrapped in parentheses, separated by commas; e.g. two children a and b become
 * "(a),(b)".
 */
package com.zalberio.midev.language.misql;

import java.util.List;

public final class ParserOutputExpressionListOfList extends ParserOutputNode
{

  public ParserOutputExpressionListOfList(final List<IParserOutputNode> children)
  {
    super(children);
  }

  public String toString()
  {
    StringBuilder output = new StringBuilder();
    for(IParserOutputNode childNode : getChildren()) {
      output.append("(");
      output.append(childNode.toString());
      output.append("),");
    }
    // drop the trailing separator
    int lastComma = output.lastIndexOf(",");
    // The appended "),"-pair always ends the output, so the last comma is the trailing one; with
    // no children lastIndexOf gives -1 and the output stays empty.
    if (lastComma >= 0) {
      output.setLength(lastComma);
    }
    return output.toString();
  }
}
