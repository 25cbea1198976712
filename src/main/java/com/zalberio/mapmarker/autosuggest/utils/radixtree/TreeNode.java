/*
 * Tree node holding a char-array key and a value, which forwards the ITreeNode child accessors to
 * the child list it inherits.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import java.util.List;

class TreeNode<V> extends AbstractTreeNode<ITreeNode<V>, V> {

    public TreeNode() {
        this(new char[0], null);
    }

    public TreeNode(char[] key, V value) {
        setKey(key);
        setValue(value);
    }

    @Override
    public List<ITreeNode<V>> getChildNodes() {
        return getChildren();
    }

    @Override
    public ITreeNode<V> getChildNode(int ndx) {
        return getChild(ndx);
    }

    @Override
    public void addChildNode(ITreeNode<V> node) {
        super.addChild(node);
    }

    @Override
    public ITreeNode<V> getChildNode(int ndx, INodeValueFilter<V> nodeValueFilter) {
        // The value filter is ignored, so a walker's value filter never changes which child comes
        // back here.
        return getChildNode(ndx);
    }

}
