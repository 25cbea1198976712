package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Standard geobase object import for the binary street file data implementation.
 */
public class StandardGeoBase implements IGeoBase {
    private String m_value;
    
    /**
     * Create a StandardGeoBase with default value of "".
     */
    public StandardGeoBase() {
        // An empty default value keeps equals and hashCode working before any read.
        m_value = new String();
    }
    
    /**
     * Create a StandardGeoBase with specified value.
     * @param base the initial value for this base
     */
    public StandardGeoBase(final String base) {
        m_value = base;
    }
    
    /**
     * @see IGeoBase#read(java.io.DataInput)
     */
    
    public void read(final DataInput in) throws IOException {
        // Modified UTF-8 with a two-byte length, the same format write uses.
        m_value = in.readUTF();
    }
    
    /**
     * @see IGeoBase#write(java.io.DataOutput)
     */
    
    public void write(final DataOutput out) throws IOException {
        out.writeUTF(m_value);
    }
    
    /**
     * @see IGeoBase#newInstance()
     */
    public IGeoBase newInstance() {
        return new StandardGeoBase();
    }
    
    /**
     * @return Returns the m_value.
     */
    public String getValue() {
        return m_value;
    }
    /**
     * @param value The m_value to set.
     */
    public void setValue(final String value) {
        m_value = value;
    }
    
    public boolean equals(final Object that) {
        // Casts without a type check, so comparing against another type throws ClassCastException;
        // a null value here throws too.
        StandardGeoBase thatBase = (StandardGeoBase)that;
        return m_value.equals(thatBase.m_value);
    }
    
    /**
     * @see IGeoBase#compareTo(Object)
     */
    public int compareTo(final Object o2){
        StandardGeoBase base2 = (StandardGeoBase)o2;
        String val1 = this.getValue();
        if (val1 != null) {
            return val1.compareTo(base2.getValue());
        }
        else {
            // A null value sorts before everything, even another null value.
            return -1;
        }
    }
    
    public String toString() {
        return m_value;
    }
    
    public int hashCode() {
        // A null value hashes to -1.
        if (m_value == null)
            return -1;
        return m_value.hashCode();
    }
}
