package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.ArrayUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Keys and values are kept in parallel arrays of length order+1. The spare slot holds either the
 * entry that overflows before a split or the rightmost link.
 */
abstract class BTreeNode<K> implements IBTreeNode<K> {

    protected <V> BTreeNode(boolean leafNode, BTree<K, V> tree) {
        this(leafNode, null, null, 0, tree);
    }

    protected BTreeNode(BTreeNode<K> copy) {
        m_size = copy.m_size;
        m_leafNode = copy.m_leafNode;
        m_tree = copy.m_tree;
        if (m_size > 0) {
            // clone copies the arrays only, so both nodes share the same key, value and child
            // objects.
            m_keys = copy.m_keys.clone();
            m_values = copy.m_values.clone();
        }
    }

    private BTreeNode(boolean leafNode, K[] keys, Object[] values, int size, BTree<K, ?> tree) {
        m_leafNode = leafNode;
        m_keys = keys;
        m_values = values;
        m_size = size;
        m_tree = tree;
    }

    /**
     *
     * Replace the value for the specified index
     *
     * @param ndx  : ndx corresponds to that of the key or -1 which denotes the 'none'
     * @param value: value for the replacement
     * @return The value for the index being replaced
     *
     * @exception IndexOutOfBoundsException : if index is out of range.
     * */
    @Override
    public Object replaceValue(int ndx, Object value) {
        int s = size();
        // Only the upper bound is checked here: ndx equal to size is accepted, and so is -1, which
        // then fails on the array access.
        if (s == 0 || ndx < -1 || ndx > s) {
            throw new IndexOutOfBoundsException();   // all of the specified ndxs refer to values not keys
        }
        Object currentValue = m_values[ndx];
        m_values[ndx] = value;
        return currentValue;
    }

    @Override
    public Object getKey(int ndx) { return m_keys[ndx]; }

    @Override
    public Object getValue(int ndx) { return m_values[ndx]; }

    @Override
    public boolean isLeafNode() { return m_leafNode; }

    /** @return The maximum number of entries each node can have. */
    protected int maxEntries() { return getTree().getOrder(); }

    /**
     * @return true if this number of actual items in this instance is that of the order
     * or number of max items in the node
     * @see maxEntries
     */
    public boolean isFull() { return m_size ==  getTree().getOrder(); }

    /**
     * @return The 'floor' key for this node; ie. the first key for the node
     */
    @SuppressWarnings("unchecked")
    protected K floorKey() {
        return size() > 0?
                (K) getKeys()[0] : null;
    }

    /**
     * @return The 'ceil' key for this node; ie. the last key for the node
     */
    @SuppressWarnings("unchecked")
    protected K ceilKey() {
        return size() > 0?
                (K) getKeys()[m_size - 1] : null;
    }

    protected Object floorKeyValue() {
        return size() > 0?
                getValues()[0] : null;
    }

    protected void initialiseKeysAndValues(){
        int max = maxEntries();
        // One slot beyond the order lets a full node take one more entry before it splits, and
        // also holds the rightmost child or the next-leaf link.
        m_keys = new Object[max +1];
        m_values = new Object[max +1];
    }

    private int add_noCheck(Object key, Object value) {
        int ndx = 0;
        Object[] keys = getKeys();
        if (m_size > 0) {
            // insertPos finds the sorted position; the insert calls then shift the later entries
            // right by one.
            ndx = ArrayUtils.insertPos(keys, key, (java.util.Comparator) m_tree.getComparator(), 0, m_size);
        }
        ArrayUtils.insert(keys, ndx, key);
        ArrayUtils.insert(getValues(), ndx, value);
        ++ m_size;
        return ndx;
    }

    Object[] getKeys() { return m_keys; }

    public Object[] getValues() { return m_values; }

    /**
     * @return The new right node when this node was full and had to be split, otherwise null
     */
    protected BTreeNode<K> add(K key, Object value) {

        // The arrays are allocated on first add and then reused, so a node that became empty again
        // is given fresh arrays.
        if (size() == 0) {
            initialiseKeysAndValues();
        } else  if (indexOf(key) > -1) {
            throw new BTreeDuplicateKeyException(key.toString());
        }

        boolean isFull = isFull();
        Object lastValue = null;
        if (isFull){
            // In a full node, values[size] holds the next-leaf link or the rightmost child, and
            // inserting would push it out, so it is saved first.
            lastValue = getValues()[m_size]; // grab last item value before adding.
        }
        add_noCheck(key, value);

        if (isFull){   // was full before adding, so split
            // Splits after the ceiling of half. For example, order 100 overflows to 101 entries,
            // and 51 of them stay here while 50 move right.
            int splitAt = (int)Math.ceil(m_size / 2.0);
            BTreeNode<K> newNode = m_tree.getNewNodeInstance(isLeafNode());
            newNode.initialiseKeysAndValues();
            newNode.setLeafNode(isLeafNode());
            shift(newNode, splitAt);
            // The saved trailing link moves to the new node, which is now the right end.
            newNode.getValues()[newNode.size()] = lastValue;
            return newNode;
        }
        return null;
    }

    protected void shift(BTreeNode<K> node, int shiftFrom){
        int shiftItemsCount = m_size - shiftFrom;
        node.m_size = shiftItemsCount;
        m_size = shiftFrom;

        Object[] keys = getKeys();
        Object[] values = getValues();

        Object[] newKeys = node.getKeys();
        Object[] newValues = node.getValues();

        System.arraycopy(keys, shiftFrom, newKeys, 0, shiftItemsCount);
        // m_size has already been reduced to shiftFrom here, so this only copies one extra
        // trailing value slot when the moved part is smaller than the part that stays.
        if (shiftItemsCount + 1 < m_size) {
            ++shiftItemsCount;
        }
        System.arraycopy(getValues(), shiftFrom, newValues, 0, shiftItemsCount);

        clearUnused(m_size, keys);
        // The kept part includes one trailing slot, at m_size, for the link or rightmost child.
        clearUnused(m_size+1, values);
    }

    /**
     * @return Iterator for the MapEntries in this node
     */
    protected <V> Iterator<BTreeNodeEntry<K, V>> iterator() {
        // Returns null, not an empty iterator, for an empty node; EntrySet treats null as the end
        // of the leaf chain.
        Iterator<BTreeNodeEntry<K, V>> it = null;
        if(size() > 0){
            it = new Iterator<BTreeNodeEntry<K, V>>(){
                int m_current = 0;

                @Override
                public boolean hasNext() { return m_current < size(); }

                @SuppressWarnings("unchecked")
                @Override
                public BTreeNodeEntry<K, V> next() {
                    if (hasNext()) {
                        return new BTreeNodeEntry<K, V>((K) getKeys()[m_current], (V) getValues()[m_current++]);
                    }
                    throw new  NoSuchElementException();
                }

                @Override
                public void remove() { throw new UnsupportedOperationException(); }
            };
        }
        return it;
    }

    protected void clearUnused(int currentSize, Object[] array){
        int s = array.length;
        for(int i = currentSize; i < s; i++) {
            array[i] = null;
        }
    }

    /**
     * @return The key in this instance or null if not found
     */
    public Object findKey(Object search) {
        int ndx = indexOf(search);
        return ndx > -1?  m_keys[ndx] : null;
    }

    public Object findValue(K key) {
        int n = indexOf(key);
        return n > -1? getValues()[n] : null;
    }

    public int indexOfValue(Object value) {
        int size = size();
        for(int i = 0; i < size; i++) {
            if (BTree.valueEquals(m_values[i], value)) {
                return i;
            }
        }
        return -1;
    }

    protected BTree<K, ?> getTree() { return m_tree; }

    /**
     * @return The ndx of the specified key in this instance or a negative value to denote
     * that the key doesn't exist or this instance is empty.
     * @see Arrays#binarySearch(Object[], int, int, Object, java.util.Comparator)
     */
    @SuppressWarnings("unchecked")
    public int indexOf(Object key) {
        int size = size();
        // Binary search over the first size keys only; a miss gives a negative value, -(insertion
        // point) - 1.
        return size == 0? -1 : Arrays.binarySearch((K[])getKeys(), 0, size, (K) key, m_tree.getComparator());
    }

    /**
     * @return The number of entries in this instance
     */
    @Override
    public int size() { return m_size; }

    protected void setLeafNode(boolean b) {m_leafNode = b;}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KEYS=");
        for (int i = 0, s = size(); i < s; i++) {
            sb.append(m_keys[i].toString());
            if (i != s-1) {
                sb.append(" ; ");
            }
        }
        return sb.toString();
    }

    @Override
    public void setKeyValues(K[] keys, Object[] values, int size){
        m_keys = keys;
        m_values = values;
        m_size = size;
    }

    private Object[] m_keys;
    private Object[] m_values;
    private int m_size;
    private boolean m_leafNode;
    private BTree<K, ?> m_tree;

}
