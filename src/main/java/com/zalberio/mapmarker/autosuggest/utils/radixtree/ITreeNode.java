package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import java.util.List;

/**
 * A node used in {@link RadixTree RadixTree(key, value)} data structure. A tree node has a key and a value, and a
 * sequence of child nodes. If the node value is {@code null}, then the node can only be intermediate and never
 * terminating a full-key match, even if the node has no children.
 */
public interface ITreeNode<V> extends Comparable<ITreeNode<V>> {

    /**
     * Only this node's portion of the key, not the full path from the root.
     */
    public char[] getKey();

    public V getValue();

    public void setValue(V v);

    public boolean hasValue();

    public boolean hasChildren();

    public int getChildCount();

    public int getKeyLength();

    public void removeChildren();

    void addChildNode(ITreeNode<V> node);

    public void setKey(char[] key);

    List<ITreeNode<V>> getChildNodes();

    /**
     * @param ndx
     * @return child node
     */
    ITreeNode<V> getChildNode(int ndx);

    /**
     * Like getChildNode(int), but the value filter is applied while the child's value is read.
     */
    ITreeNode<V> getChildNode(int ndx, INodeValueFilter<V> nodeValueFilter);

    char[] getChildKey(int ndx);

    List<char[]> getChildKeys();
}
