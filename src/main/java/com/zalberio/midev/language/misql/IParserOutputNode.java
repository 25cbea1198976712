package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * A node of the tree the MI SQL parser produces.
 */
public interface IParserOutputNode {

    List<IParserOutputNode> getChildren();
}
