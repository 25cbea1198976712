package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Identifier node that forwards its children and text to the identifier base and adds nothing of
 * its own.
 */
public class ParserOutputTable extends ParserOutputIdentifier
{

  public ParserOutputTable(final List<IParserOutputNode> children, final String expression)
  {
    super(children, expression);
  }
}
