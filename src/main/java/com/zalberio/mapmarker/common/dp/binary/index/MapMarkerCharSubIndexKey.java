/*
 * Single-char sub-key ordered by the char's numeric value and stored as two bytes through
 * DataOutput.writeChar.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MapMarkerCharSubIndexKey implements MapMarkerIndexKey
{
	private char	m_key;

	public	MapMarkerCharSubIndexKey()
	{
	}

	public	MapMarkerCharSubIndexKey(char key)
	{
		m_key =	key;
	}

	/**
	 * Returns exactly -1, 0 or 1; for example 'A' (65) sorts before 'a' (97).
	 */
	public	int	compareTo(Object o2)
	{
		MapMarkerCharSubIndexKey key2 =	(MapMarkerCharSubIndexKey)o2;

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
		MapMarkerCharSubIndexKey thatKey =	(MapMarkerCharSubIndexKey)o1;
		return m_key ==	thatKey.m_key;
	}

	public void	write(DataOutput	out) throws	IOException
	{
		out.writeChar(m_key);
	}

	public void	read(DataInput in) throws IOException
	{
		m_key =	in.readChar();
	}

	public String toString()
	{
		return String.valueOf(m_key);
	}

}
