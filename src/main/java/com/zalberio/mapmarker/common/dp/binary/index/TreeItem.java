/*
 * Key-value pair held by a tree node; the key is Comparable so items can be ordered by it.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class TreeItem {

    protected Comparable m_key;
    protected Object m_value;

    public TreeItem(Comparable key, Object value) {
        m_key = key;
        m_value= value;
    }

    public Comparable getKey() {
        return m_key;
    }

    public Object getValue() {
        return m_value;
    }

}
