/*
 * Base parse-tree node holding a child list; a null list is replaced by an empty immutable list,
 * so getChildren never returns null.
 */
package com.zalberio.midev.language.misql;

import java.util.Collections;
import java.util.List;

public class ParserOutputNode implements IParserOutputNode
{

  public List<IParserOutputNode> getChildren()
  {
    return m_children;
  }

  public ParserOutputNode(final List<IParserOutputNode> children)
  {
    // The given list is stored itself, not copied, so the caller's later changes show through
    // getChildren.
    m_children = (children == null) ? Collections.<IParserOutputNode>emptyList() : children;
  }

  public String toString()
  {
    return "ParserOutputNode";
  }

  private List<IParserOutputNode> m_children = null;
}
