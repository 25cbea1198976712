/*
 * Stores one soundex key as a leading character plus an integer code, and gives it ordering,
 * equality, hashing and a fixed binary form. compareTo sorts by the integer first and uses the
 * character only to break ties, while equals and hashCode need both parts to match. read and write
 * use the same field order, so a written key reads back unchanged.
 */
package com.zalberio.mapmarker.common;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class holds the soundex values for
 * an individual record
 */
public class MiSoundexKey implements ISoundexKey {

    protected int m_numericValue;
    protected char m_firstChar;

    public MiSoundexKey() {
    }

    public MiSoundexKey(MiSoundexKey other) {
        m_numericValue = other.m_numericValue;
        m_firstChar = other.m_firstChar;
    }

    public int getNumericValue() {
        return m_numericValue;
    }

    public char getFirstChar() {
        return m_firstChar;
    }

    public void setNumericValue(int numericValue) {
    	m_numericValue = numericValue;
    }

    public void setFirstChar(char firstChar) {
    	m_firstChar = firstChar;
    }

    @Override
    public int compareTo(Object o) {
        MiSoundexKey other = (MiSoundexKey) o;

        // Example: ('B', 12) against ('A', 12) gives numComp 0, so the result is charComp = 'B' -
        // 'A' = 1. Against ('A', 15), numComp is -3 and decides the order whatever the characters
        // are.
        int charComp = ((int) getFirstChar()) - ((int) other.getFirstChar());
        int numComp = getNumericValue() - other.getNumericValue();

        if (numComp != 0) {
            return numComp;
        }

        return charComp;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("First char: ");
        buff.append(m_firstChar);
        buff.append("  Numeric value: ");
        buff.append(m_numericValue);

        return buff.toString();
    }

    @Override
    public void read(DataInput input) throws IOException {
        // Reads the char before the int, the same order write uses: two bytes for the char, then
        // four for the int, six bytes per key.
        m_firstChar = input.readChar();
        m_numericValue = input.readInt();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeChar(m_firstChar);
        output.writeInt(m_numericValue);
    }

    @Override
    public boolean equals(Object o) {
        MiSoundexKey other = (MiSoundexKey) o;

        if ((m_firstChar == other.m_firstChar) &&
            (m_numericValue == other.m_numericValue))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        int result;
        result = m_numericValue;
        result = 31 * result + (int) m_firstChar;
        return result;
    }


    /**
     * A key counts as numeric only when its first character is the digit '0'. Any other character
     * returns false, including the default char of a key that was never set.
     */
    public boolean isNumeric() {
        //Is first char zero?
        if(m_firstChar == '0') {
            return true;
        }
        return false;
    }
}
