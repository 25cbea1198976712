/*
 * Single-int sub-key ordered by numeric value and serialized as one 4-byte int.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MapMarkerIntSubIndexKey implements	MapMarkerIndexKey
{
	private int	m_key;

	/**
	 * Leaves m_key at 0 until read sets it.
	 */
	public MapMarkerIntSubIndexKey()
	{
	}

	public MapMarkerIntSubIndexKey(int key)
	{
		m_key = key;
	}

	/**
	 * Compares directly, so the result is always -1, 0 or 1, e.g. -5 against 2 gives -1.
	 */
	public int compareTo(Object o2)
	{
		MapMarkerIntSubIndexKey	key2 = (MapMarkerIntSubIndexKey)o2;

		if (m_key == key2.m_key)
		{
			return 0;
		}

		if(	m_key <	key2.m_key)
		{
			return -1;
		}

		return 1;
	}

	public boolean	equals(Object o1)
	{
		MapMarkerIntSubIndexKey thatKey =	(MapMarkerIntSubIndexKey)o1;
		return m_key ==	thatKey.m_key;
	}

	public void	write(DataOutput	out) throws	IOException
	{
		out.writeInt(m_key);
	}

	public void	read(DataInput in) throws IOException
	{
		m_key =	in.readInt();
	}

	public String	toString()
	{
		return String.valueOf(m_key);
	}
}
