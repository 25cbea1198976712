/*
 * Builds a three-level key from an int sub-key, a char sub-key and an int-array sub-key, one per
 * index level in that order. Write and read handle the three parts back to back, so read expects
 * exactly the layout that write produced. Ordering is level by level: the first level whose
 * sub-keys differ decides the result, and later levels are consulted only when earlier ones are
 * equal.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class MapMarkerBrowseMultiLevelIndexKey implements MapMarkerMultiLevelIndexKey
{
	private int	m_levels = 3;
	private	MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[m_levels];

	public MapMarkerBrowseMultiLevelIndexKey()
	{
		// Creates empty sub-keys, because the collation key is null, so that read can fill them
		// in.
		this(-1, (char)0, null);
	}
	
	public MapMarkerBrowseMultiLevelIndexKey(int sac, char firstLetter, int[] collationKey)
	{
		// When collationKey is null, sac and firstLetter are ignored and every level gets an empty
		// sub-key.
		if (collationKey == null)
		{
			m_keys[0] =	new	MapMarkerIntSubIndexKey();
			m_keys[1] =	new	MapMarkerCharSubIndexKey();
			m_keys[2] =	new	MapMarkerBrowseSubIndexKey();	
		}
		else
		{
			m_keys[0] =	new	MapMarkerIntSubIndexKey(sac);
			m_keys[1] =	new	MapMarkerCharSubIndexKey(firstLetter);
			m_keys[2] =	new	MapMarkerBrowseSubIndexKey(collationKey);	
		}
	}
	
	public int getLevels()
	{
		return m_levels;
	}

	public	MapMarkerIndexKey getKeyAt(int level)
	{
		return	m_keys[level];
	}
	
	public void	write(DataOutput out) throws IOException
	{
		for	(int i = 0; i < m_levels; ++i)
		{
			m_keys[i].write(out);
		}
	}

	public void	read(DataInput in) throws IOException
	{
		for	(int i = 0; i < m_levels; ++i)
		{
			m_keys[i].read(in);
		}
	}
	
	public boolean	equals(Object	that)
	{
		MapMarkerBrowseMultiLevelIndexKey thatKey =	(MapMarkerBrowseMultiLevelIndexKey)that;
		return Arrays.equals(m_keys, thatKey.m_keys);
	}
	
	public	int	compareTo(Object o2)
	{
		MapMarkerBrowseMultiLevelIndexKey	key2 = (MapMarkerBrowseMultiLevelIndexKey)o2;
		if(	equals(key2))
		{
			return 0;
		}

		// For example, keys with equal ints but chars 'B' and 'C' return the char comparison
		// without looking at level 2.
		for	(int i = 0; i < m_levels; ++i)
		{
			if (!m_keys[i].equals(key2.m_keys[i]))
			{
				return m_keys[i].compareTo(key2.m_keys[i]);
			}
		}
		return 0;
	}
	
	/**
	 * Only level 0 is replaced; the char and array sub-keys stay as they were.
	 */
	public void replaceSac(int newSac)
	{
		m_keys[0] = new MapMarkerIntSubIndexKey(newSac);
	}
}
