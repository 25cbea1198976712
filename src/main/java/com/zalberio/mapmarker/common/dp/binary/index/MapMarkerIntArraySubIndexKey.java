/*
 * Int-array key whose ordering treats a shorter key as a possible prefix. Keys compare element by
 * element over the shorter length, and a key that matches the leading elements of a longer one
 * sorts before it. It is serialized as a short length followed by that many 4-byte ints.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class MapMarkerIntArraySubIndexKey	implements MapMarkerIndexKey
{
	protected	int[] m_key;

	public MapMarkerIntArraySubIndexKey()
	{
		m_key	= null;
	}

	public MapMarkerIntArraySubIndexKey(int[]	key)
	{
		m_key	= key;
	}

	/**
	 * Returns 0 when no array is set.
	 */
	public short getLength()
	{
		if (m_key != null)	return (short)m_key.length;
		return 0;
	}

	public boolean	equals(Object that)
	{
		MapMarkerIntArraySubIndexKey thatKey =	(MapMarkerIntArraySubIndexKey)that;

		return Arrays.equals(m_key, thatKey.m_key);
	}

	/**
	 * Returns -1 or 1 at the first differing element, or 0 if the first elementsToCompare elements
	 * all match.
	 */
	private int compareKeyElements(final int[] key1, final int[] key2, final int elementsToCompare)
	{
		for(int i = 0; i < elementsToCompare; ++i)
		{
			if (key1[i] != key2[i])
			{
				if(	key1[i] < key2[i])
				{
					return -1;
				}
				return 1;
			}
		}
		return 0;
	}

	public int compareTo(Object o2)
	{
		MapMarkerIntArraySubIndexKey key2 = (MapMarkerIntArraySubIndexKey)o2;

		if(	equals(key2)	)
		{
			return	0;
		}

		if (m_key.length == key2.m_key.length)
		{
			return compareKeyElements(m_key, key2.m_key, m_key.length);
		}
		// Check for substring search
		else if (m_key.length < key2.m_key.length)
		{
			// For example, {4,2} against {4,2,8} matches on both shared elements and returns -1,
			// while {4,3} against {4,2,8} returns 1 at the second element.
			int keyCompare = compareKeyElements(m_key, key2.m_key, m_key.length);
			// To make it startsWith instead of indexOf
			if (keyCompare == 0)	return -1;
			return keyCompare;
		}
		// This mirrors the branch above: the longer key sorts after any key that is its prefix,
		// e.g. {4,2,8} against {4,2} gives 1.
		int keyCompare = compareKeyElements(m_key, key2.m_key, key2.m_key.length);
		// To make it startsWith instead of indexOf
		if (keyCompare == 0)	return 1;
		return keyCompare;
	}

	public void	write(DataOutput out) throws IOException
	{
		out.writeShort(m_key.length);
		for(	int i = 0;i	< m_key.length;  ++i	)
		{
			out.writeInt(m_key[i]);
		}
	}

	public void	read(DataInput in)	throws IOException
	{
		final short len	= in.readShort();
		m_key	=	new int[len];

		// Reads all len*4 bytes in one call (len 3 reads 12 bytes), then decodes each int at its
		// 4-byte position.
		byte[] bytes	= DataInputUtilities.readByteArray(in,	len * 4);
		for (int i = 0; i < len;++i)
		{
			m_key[i] = DataInputUtilities.getIntFromByteArray(i * 4, bytes);
		}
	}
}
