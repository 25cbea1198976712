/*
 * Uses a single byte as a sub-index key, comparing and serialising exactly one byte.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ByteSubIndexKey implements MapMarkerIndexKey
{
	private byte m_byte;
	
	public ByteSubIndexKey()
	{
		
	}
	
	public ByteSubIndexKey( byte b)
	{
		m_byte = b;
	}
	
	public int compareTo(Object that)
	{
		ByteSubIndexKey thatKey = (ByteSubIndexKey)that;
		// The comparison is signed, because Java bytes are signed: a byte of -1 sorts before 1.
		if (m_byte == thatKey.m_byte)
		{
			return 0;
		}
		else if ( m_byte < thatKey.m_byte)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	public boolean equals( Object that)
	{
		return m_byte == ((ByteSubIndexKey)that).m_byte;
	}
	
	/**
	 * Writes exactly one byte, which read consumes again with readByte.
	 */
	public void write( DataOutput out) throws IOException
	{
		out.writeByte(m_byte);
	}

	public void read( DataInput in) throws IOException
	{
		m_byte = in.readByte();
	}
}
