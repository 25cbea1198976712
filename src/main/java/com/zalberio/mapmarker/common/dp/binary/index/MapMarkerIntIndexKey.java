/*
 * Single-int key written and read as 4 bytes; the no-argument constructor starts it at -1.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MapMarkerIntIndexKey implements MapMarkerIndexKey
{
	private int	m_key;

	public MapMarkerIntIndexKey()
	{
		this(-1);
	}

	public MapMarkerIntIndexKey(int key)
	{
		m_key = key;
	}

	public void	write(DataOutput out) throws IOException
	{
		out.writeInt(m_key);
	}

	public void	read(DataInput	in) throws IOException
	{
		m_key	= in.readInt();
	}

	public boolean	equals(Object that)
	{
		MapMarkerIntIndexKey thatKey =	(MapMarkerIntIndexKey)that;
		return m_key ==	thatKey.m_key;
	}

	public int compareTo(Object o2)
	{
		MapMarkerIntIndexKey key2 = (MapMarkerIntIndexKey)o2;
		// The sign of the difference gives the order, e.g. 3 against 7 yields -4, so callers
		// should test the sign rather than the value.
		return m_key - key2.m_key;
	}
}
