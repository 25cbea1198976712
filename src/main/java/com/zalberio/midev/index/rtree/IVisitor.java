/*
 * Callback that RTreeTraverser calls once for each element stored in a tree's leaf nodes.
 */
package com.zalberio.midev.index.rtree;

public  interface IVisitor<T> {
	void visit(T object);
}
