/*
 * Holds one key and value pair of a list sub-index. Items are ordered by their keys alone, which
 * lets Collections.sort order a list of them. They are written and read as the key's bytes
 * followed by the value's bytes.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MapMarkerListSubIndexItem implements MapMarkerSubIndexItem, Comparable
{
    private Comparable m_key; // key of the item
    private Object m_value; // value of the item

    public MapMarkerListSubIndexItem(Comparable key, Object value)
    {
        m_key = key;
        m_value = value;
    }

    public void setValue(Object value)
    {
        m_value = value;
    }

    public Object getValue()
    {
        return m_value;
    }

    public Comparable getKey()
    {
        return m_key;
    }

    public int compareTo(Object other)
    {
        MapMarkerListSubIndexItem otherItem = (MapMarkerListSubIndexItem)other;
        return m_key.compareTo(otherItem.m_key);
    }

    public void write(DataOutput out) throws IOException
    {
        ((WritableTreeKey)m_key).write(out);
        ((WritableTreeValue)m_value).write(out);
    }

    /**
     * Fills the key and value objects the item already holds instead of creating new ones. The
     * item must therefore be built with empty instances first, as getIndexItem() does, and
     * searchFile can reuse one item for each record.
     */
    public void read(DataInput in) throws IOException
    {
        ((WritableTreeKey)m_key).read(in);
        ((WritableTreeValue)m_value).read(in);
    }

    public boolean equals(Object that)
    {
        return m_key.equals(that);
    }
}
