/*
 * Index key holding a 16-bit short, written and read as two bytes and ordered numerically.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ShortIndexKey implements MapMarkerIndexKey
{
	private short m_key;

	/**
	 * The key stays 0 until read sets it.
	 */
	public ShortIndexKey()
	{
	}

	public ShortIndexKey( short key )
	{
		m_key = key;
	}

	/**
	 * Returns exactly -1, 0 or 1 from explicit comparisons; for example, key 5 against key 9 gives
	 * -1.
	 */
	public int compareTo( Object that )
	{
		ShortIndexKey thatKey = ( ShortIndexKey ) that;
		if ( m_key == thatKey.m_key )
		{
			return 0;
		}
		else if ( m_key < thatKey.m_key )
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	public boolean equals( Object that )
	{
		return m_key == ( ( ShortIndexKey ) that ).m_key;
	}

	public void write( DataOutput out ) throws IOException
	{
		out.writeShort( m_key );
	}

	public void read( DataInput in ) throws IOException
	{
		m_key = in.readShort();
	}
}
