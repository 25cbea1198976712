/*
 * Unchecked exception reporting that a node cannot accept more items.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public class BTreeNodeFullException extends RuntimeException {
    private static final long serialVersionUID = -6315945240569486278L;

    public BTreeNodeFullException() {
        super("Cannot add more items");
    }
}
