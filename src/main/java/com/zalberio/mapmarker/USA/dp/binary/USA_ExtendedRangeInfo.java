/*
 * Holds a record type, two boolean flags and an odd/even code as a mutable value object filled
 * field by field through its setters; nothing here checks or combines the values.
 */
package com.zalberio.mapmarker.USA.dp.binary;

public class USA_ExtendedRangeInfo {

    private char m_recType;

    private boolean m_altBase;

    private boolean m_LACS;

    private byte m_oddEven;

    /**
     * Setting these two fields to zero matches Java's defaults, and the two booleans stay false
     * until set.
     */
    public USA_ExtendedRangeInfo() {
        m_recType = 0;
        m_oddEven = 0;

    }

    public char getRecordType() {
        return m_recType;
    }

    public void setRecordType(char c) {
        m_recType = c;
    }

    public boolean getAltBase() {
        return m_altBase;
    }

    public void setAltBase(boolean ab) {
        m_altBase = ab;
    }

    public boolean getLACS() {
        return m_LACS;
    }

    public void setLACS(boolean isLACS) {
        m_LACS = isLACS;
    }

    public byte getOddEven() {
        return m_oddEven;
    }

    public void setOddEven(byte b) {
        m_oddEven = b;
    }
}
