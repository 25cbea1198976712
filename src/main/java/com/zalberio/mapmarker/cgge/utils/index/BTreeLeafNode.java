/*
 * Leaf node storing entries; the values slot after its last entry links to the next leaf, read by
 * getNextNode.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public class BTreeLeafNode<K> extends BTreeNode<K>
{
    protected BTreeLeafNode(BTree<K, ?> tree) {
        super(true, tree);
    }

    protected BTreeLeafNode(BTreeLeafNode<K> copy) {
        super(copy);
    }

    @Override
    protected BTreeNode<K> add(K key, Object value) {
        BTreeNode<K> rightNode = super.add(key, value);
        if (rightNode != null) {
            // Points this leaf's link at the new sibling, which already inherited the old link.
            getValues()[size()] = rightNode;
        }
        return rightNode;
    }

    @SuppressWarnings("unchecked")
    protected BTreeLeafNode<K> getNextNode() {
        int s = size();
        return (BTreeLeafNode<K>) (s > 0?
                getValues()[s] : null);
    }
}
