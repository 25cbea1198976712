package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.ArrayUtils;

import java.util.Comparator;

/**
 * Internal node: key i separates child i at values[i] from child i+1 at values[i+1], so a node
 * with n keys uses n+1 child slots.
 */
public class BTreeInternalNode<K> extends BTreeNode<K>
{
    protected <V> BTreeInternalNode(BTree<K, V> tree){
        super(false, tree);
    }

    protected BTreeInternalNode(BTreeInternalNode<K> copy) {
        super(copy);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected BTreeNode<K> add(K key, Object value) {
        // Chooses the subtree to descend into; null means this node has no keys yet.
        BTreeNode<K> childNode = getChildNode(key, getTree().getComparator());

        if (childNode == null) {
            // empty node, no children yet so add directly
            return super.add(key, value);
        }

        BTreeNode<K> newRightChild = childNode.add(key, value);  // passing value as-is
        if (newRightChild != null){
            // means the child node was split and have new right node
            K newKey = newRightChild.floorKey();
            // The split-off child's first key is copied up, pointing left at the old child. If
            // this node overflows in turn, super.add returns its own new right half.
            BTreeInternalNode<K> newRightNode = (BTreeInternalNode<K>) super.add(newKey, childNode);
            // Must come after super.add, because the split may have moved the new key into the new
            // right node.
            setRightChildAfterSplit(newKey, newRightNode, newRightChild);
            return newRightNode;
        }

        return null;
    }

    /**
     * When the child is split:
     *
     * Case 1:
     * It is highly possible that the new key from the child will be in the left node, we need to
     * get the ndx of the right child then set the child.
     * Eg. from (a,b,c,d,e,f,g,h,i,j)
     * to ((a,b,c,d,e), (f,g,h,i,j))
     *
     * Case 2:
     * After the right node is created and the splitting of A,B,C,D,E,F,G,H,I,J is:
     * from (a,b,c,d,e,f,g,h,i,j)
     * to ((a,b,c,d,e,f,g,h,i), (j))
     * The new key 'j' will be added to the right node and hence child is being added in the right node as well.
     * This method will check in the left node first to get child ndx and insert to left node otherwise
     * insert to the right node.
     */
    protected void setRightChildAfterSplit(K key, BTreeInternalNode<K> newRightNode, IBTreeNode<K> newRightChild) {

        BTreeInternalNode<K> nodeToAdd = this;  // add to itself if ndx > -1
        int ndx = indexOf(key);

        // A negative index means the key went to the new right node during the split.
        if (ndx < 0 && newRightNode != null) { // if not in this, then it is in new right node
            ndx = newRightNode.indexOf(key);
            nodeToAdd = newRightNode;
        }

        nodeToAdd.setRightChild(ndx, newRightChild);
    }

    @SuppressWarnings("unchecked")
    protected BTreeNode<K> getChildNode(K key, Comparator<? super K> comparator){
        K[] keys = (K[]) getKeys();
        int size = size();
        if (size > 0) {
            // insertPos_withoutChecks gives the first slot whose key is not below the search key;
            // an index equal to size means the search key is above every key.
            int n = ArrayUtils.insertPos_withoutChecks(keys, key, comparator, 0, size);
            return getChildNode(key, keys, comparator, n, size);
        }
        return null;
    }

    protected IBTreeNode<K> findLeafNode(K key){
        return findLeafNodeInternal(key, getTree().getComparator());
    }

    @SuppressWarnings("unchecked")
    protected BTreeNode<K> findLeafNodeInternal(K key, Comparator<? super K> comp) {
        K[] keys = (K[]) getKeys();
        int size = size();

        int n = ArrayUtils.insertPos_withoutChecks(keys, key, comp, 0, size);
        BTreeNode<K> childNode = getChildNode(key, keys, comp, n, size);

        if (childNode != null && !childNode.isLeafNode()) {
            childNode = ((BTreeInternalNode<K>) childNode).findLeafNodeInternal(key, comp);
        }
        return childNode;
    }

    @SuppressWarnings("unchecked")
    protected BTreeNode<K> getChildNode(K search, K[] keys,
                                              Comparator<? super K> comp, int keyNdx, int size) {

        if (keyNdx == size) { // search is greater than very last defined key
            return (BTreeNode<K>) getRightChild(keyNdx - 1);
        }

        int c = comp.compare(keys[keyNdx], search);
        // A key equal to the separator goes right, because that separator is the first key of its
        // right subtree.
        return 
                ((BTreeNode<K>) (c > 0?
                        getLeftChild(keyNdx) : getRightChild(keyNdx)));
    }

    /**
     * Child slots are offset by one from keys: the right child of key ndx sits at ndx+1.
     */
    protected void setRightChild(int ndx, Object rightChild) { getValues()[ndx + 1] = rightChild; }

    protected Object getLeftChild(int ndx) { return getValues()[ndx]; }
    protected Object getRightChild(int ndx) { return getValues()[ndx + 1]; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        if (size() > 0) {
            sb.append("::Right-");
            @SuppressWarnings("unchecked")
            BTreeNode<K> value = (BTreeNode<K>) getValues()[size()];
            if (value != null) {
                sb.append(value.toString());
            }
        }
        return sb.toString();
    }

}
