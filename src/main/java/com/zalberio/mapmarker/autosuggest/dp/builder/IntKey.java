package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.cgge.utils.index.IDiskTreeKey;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;

/**
 * An int key for disk tree indexes, such as the area ID to address offset map.
 */
public class IntKey implements IDiskTreeKey, Comparable<IDiskTreeKey> {

    private int m_value;

    public IntKey(int value) {

        m_value = value;
    }

    @Override
    public int hashCode() {

        // The value is its own hash, consistent with equals.
        return m_value;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return m_value == ((IntKey)obj).m_value;
    }

    public int value() {

        return m_value;
    }

    public void read(ICGGEDataInput in) throws IOException {

        // Overwrites the value, so a key must not be read into while it sits in a hash set or map.
        m_value = in.readInt();
    }

    public void write(ICGGEDataOutput out) throws IOException {

        out.writeInt(m_value);
    }

    @SuppressWarnings("unchecked")
    public <T extends IDataItem> T getNewInstance() {

        // A fresh key for the tree to read into; its 0 is replaced by read.
        return (T)new IntKey(0);
    }

    @Override
    public String toString() {

        return String.valueOf(m_value);
    }

    public int compareTo(IDiskTreeKey o) {

        // Only IntKeys can be compared; any other key type throws ClassCastException.
        return Integer.compare(m_value, ((IntKey)o).m_value);
    }
}
