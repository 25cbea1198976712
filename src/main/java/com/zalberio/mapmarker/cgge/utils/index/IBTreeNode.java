package com.zalberio.mapmarker.cgge.utils.index;

interface IBTreeNode<K> {

    /**
     * Sets the node's keys and values; count is the number of keys in use.
     * 
     * @param keys
     * @param values
     * @param count
     */
    void setKeyValues(K[] keys, Object[] values, int count);

    /**
     * Returns the number of keys in this node.
     * 
     * @return int
     */
    int size();
  
    boolean isLeafNode();

    Object getKey(int k);

    /**
     * Holds count+1 entries; the last is the next child or sibling link.
     */
    Object getValue(int k);

    /**
     * Returns the previous value at that position.
     */
    Object replaceValue(int k, Object value);

}
