package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * StandardPostalBase is an IPostalBase implemetation generally useful for binary data provider
 * implementations.
 */
public class StandardPostalBase implements IPostalBase {
    private String m_value;
    
    /**
     * Create a StandardPostalBase with default value of ""
     */
    public StandardPostalBase() {
        // An empty default value keeps equals and hashCode working before any read.
        m_value = new String();
    }
    
    /**
     * Create a StandardPostalBase with specified value
     * @param value the value of this StandardPostalBase.
     */
    public StandardPostalBase(final String value) {
        m_value = value;
    }
    
    /**
     * @see IPostalBase#read(java.io.DataInput)
     */
    public void read(final DataInput in) throws IOException {
        m_value = in.readUTF();
    }
    
    /**
     * @see IPostalBase#write(java.io.DataOutput)
     */
    public void write(final DataOutput out) throws IOException {
        out.writeUTF(m_value);
    }
    
    /**
     * @see IPostalBase#newInstance()
     */
    public IPostalBase newInstance() {
        return new StandardPostalBase();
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
        StandardPostalBase thatBase = (StandardPostalBase)that;
        return m_value.equals(thatBase.m_value);
    }
    
    /**
     * @see IPostalBase#compareTo(Object)
     */
    public int compareTo(final Object o2){
        StandardPostalBase base2 = (StandardPostalBase)o2;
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
