/*
 * Wraps a string as a key for a disk-based tree index. It is written and read with writeUTF and
 * readUTF, ordered by String.compareTo, and compared for equality by its string value. It also
 * exposes its text as a CharSequence. getNewInstance gives an empty key whose string is set later
 * by read.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.cgge.utils.index.IDiskTreeKey;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;

public class StringKey implements IDiskTreeKey, Comparable<IDiskTreeKey>, CharSequence{
    
    private String m_str;
    
    public StringKey(String str) {

        m_str = str;
    }
    
    @Override
    public int hashCode() {

        return m_str.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final StringKey other = (StringKey)obj;
        if (m_str == null) {
            if (other.m_str != null)
                return false;
        } else if (!m_str.equals(other.m_str))
            return false;
        return true;
    }
    
    public String value() {

        return m_str;
    }

    public void read(ICGGEDataInput in) throws IOException {

        // Replaces the current string, which is how an instance from getNewInstance gets its
        // value.
        m_str = in.readUTF();
    }

    public void write(ICGGEDataOutput out) throws IOException {

        out.writeUTF(m_str);
    }

    @SuppressWarnings("unchecked")
    public <T extends IDataItem> T getNewInstance() {
        
        return (T)new StringKey(null);
    }

    @Override
    public String toString() {

        return m_str;
    }

    public int compareTo(IDiskTreeKey o) {

        // The other key must be a StringKey, or the cast throws ClassCastException; the order is
        // that of String.compareTo, so "B" sorts before "a".
        return m_str.compareTo(((StringKey)o).m_str);
    }

    public int length() {

        // A key with no string reports length 0.
        return m_str == null ? 0 : m_str.length();
    }

    public char charAt(int index) {

        return m_str.charAt(index);
    }

    public CharSequence subSequence(int start, int end) {

        return m_str.subSequence(start, end);
    }
}
