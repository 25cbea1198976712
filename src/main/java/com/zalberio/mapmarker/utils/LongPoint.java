/*
 * An immutable pair of long coordinates that serialises as two 8-byte values, x then y. read
 * expects them in the order write produces them.
 */
package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LongPoint
{
	public LongPoint(long x, long y)
	{
		m_x = x;
		m_y = y;
	}

	public long getX()
	{
		return m_x;
	}

	public long getY()
	{
		return m_y;
	}

	public static LongPoint read(DataInput in) throws IOException
	{
		long x = in.readLong();
		long y = in.readLong();
		return new LongPoint(x, y);
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeLong(m_x);
		out.writeLong(m_y);
	}

	private final long m_x;
	private final long m_y;
}
