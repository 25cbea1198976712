/*
 * Index value holding an inclusive integer range plus a one-byte odd/even field, serialized as two
 * ints and a byte, nine bytes in all.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ReferenceValue implements MapMarkerIndexValue {

    private int m_start;
    private int m_end;
    private byte m_oddEven;

    public ReferenceValue() {}

    public ReferenceValue( int start, int end, byte oddEven ) {
        m_start = start;
        m_end = end;
        m_oddEven = oddEven;
    }

    /**
     * Closed ranges overlap when each starts no later than the other ends: 10-20 and 20-30
     * intersect, but 10-20 and 21-30 do not.
     */
    public boolean intersects( ReferenceValue value ) {
        return m_start <= value.m_end && m_end >= value.m_start;
    }

    public int getStart() {
        return m_start;
    }

    public int getEnd() {
        return m_end;
    }

    public byte getOddEven() {
        return m_oddEven;
    }

    public void write( DataOutput out ) throws IOException {
        out.writeInt( m_start );
        out.writeInt( m_end );
        out.writeByte( m_oddEven );
    }

    public void read( DataInput in ) throws IOException {
        m_start = in.readInt();
        m_end = in.readInt();
        m_oddEven = in.readByte();
    }
}
