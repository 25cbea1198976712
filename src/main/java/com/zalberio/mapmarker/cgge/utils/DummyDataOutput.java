/*
 * Computes how many bytes a sequence of DataOutput writes would take, without storing any of them.
 * Each write method adds the width java.io.DataOutput defines for its value to m_offset, so a
 * serializer can be run against it to size a buffer or offset, and the total is then read through
 * getOffset.
 */
package com.zalberio.mapmarker.cgge.utils;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A DataOutput that writes nothing and only counts the number of bytes
 * that would have been written.
 */
public class DummyDataOutput implements DataOutput {
    private int m_offset = 0;
    
    public int getOffset() {
        return m_offset;
    }
    
    /**
     * Lets a caller start counting from a base position or reset the count to zero between
     * measurements.
     */
    public void setOffset(int offset) {
        m_offset = offset;
    }
    
    @Override
    public void write(int b) throws IOException {
        m_offset++;
    }

    @Override
    public void write(byte[] b) throws IOException {
        if (b != null) {
            m_offset += b.length;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Applies the same bounds rule as the DataOutput contract, so a bad slice fails here as it
        // would on a real stream.
        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }
        m_offset += len;
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
        m_offset++;
    }

    @Override
    public void writeByte(int v) throws IOException {
        m_offset++;
    }

    // counts one byte per char of the string
    @Override
    public void writeBytes(String s) throws IOException {
        if (s != null) {
            // Matches the one byte per char that DataOutput.writeBytes writes.
            m_offset += s.length();
        }
    }

    @Override
    public void writeChar(int v) throws IOException {
        m_offset += 2;
    }

    /**
     * Two bytes per char, as DataOutput.writeChars writes each char as two bytes; e.g. "abc" adds
     * 6.
     */
    @Override
    public void writeChars(String s) throws IOException {
        if (s != null) {
            char[] sc = s.toCharArray();
            m_offset += 2 * sc.length;
        }
    }

    @Override
    public void writeDouble(double v) throws IOException {
        m_offset += 8;
    }

    @Override
    public void writeFloat(float v) throws IOException {
        m_offset += 4;
    }

    @Override
    public void writeInt(int v) throws IOException {
        m_offset += 4;
    }

    @Override
    public void writeLong(long v) throws IOException {
        m_offset += 8;
    }

    @Override
    public void writeShort(int v) throws IOException {
        m_offset += 2;
    }

    @Override
    public void writeUTF(String s) throws IOException {
        // Not counted: every call fails at run time, so serializers measured with this class must
        // avoid writeUTF.
        throw new RuntimeException("Not implemented");
    }

}
