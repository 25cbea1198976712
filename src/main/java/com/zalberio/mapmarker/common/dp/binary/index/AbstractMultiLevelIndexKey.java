/*
 * Holds a composite key made of one MapMarkerIndexKey per level. It compares keys level by level
 * and reads and writes them in level order. Subclasses decide the level count and fill each slot
 * through setKeyAt.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class AbstractMultiLevelIndexKey implements MapMarkerMultiLevelIndexKey
{
	private int m_levels;
	private MapMarkerIndexKey[] m_keys;
	
	protected AbstractMultiLevelIndexKey( int levels)
	{
		m_levels = levels;
		// Every slot starts as null. compareTo, write and read all touch every level, so a
		// subclass must set all of them first.
		m_keys = new MapMarkerIndexKey[levels];
	}
	
	public int getLevels()
	{
		return m_levels;
	}
	
	protected void setKeyAt( int level, MapMarkerIndexKey key)
	{
		m_keys[level] = key;
	}
	
	public MapMarkerIndexKey getKeyAt( int level)
	{
		return m_keys[level];
	}
	
	public int compareTo(Object that) 
	{
		MapMarkerMultiLevelIndexKey thatKey = (MapMarkerMultiLevelIndexKey)that;
		// Keys with different depths cannot be ordered. Even equals throws
		// IllegalArgumentException for them instead of returning false.
		if (m_levels != thatKey.getLevels())
		{
			throw new IllegalArgumentException();
		}
		int compare = 0;
		// The first level that differs decides the order. For example, keys (3,9) and (3,2) tie at
		// level 0, so level 1 decides that the first is greater.
		for( int i=0;compare == 0 && i<m_levels; ++i)
			compare = getKeyAt(i).compareTo(thatKey.getKeyAt(i));
		
		return compare;
	}
	
	public boolean equals(Object that) 
	{
		return compareTo(that)==0;
	}
	
	public void write(DataOutput out) throws IOException{
		for ( int i=0; i<m_levels; ++i)
		{
			m_keys[i].write(out);
		}
	}
	
	/**
	 * Reads into the existing key objects in place, so the slots must already hold instances of
	 * the right type.
	 */
	public void read(DataInput in) throws IOException{
		for ( int i=0; i<m_levels; ++i)
		{
			m_keys[i].read(in);
		}
	}
}
