package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * indexKey for use the with the Canada Post UniqueID index
 *
 * this class represents a 2 level key for use with the multiple level string indexes for 
 * Canada Post UniqueID.  
 */
public class UniqueIDIndexKey implements MapMarkerMultiLevelIndexKey
{
	/** static information **/
	private static final int LEVELS = 2;

	/** store an array of keys **/
	private MapMarkerIndexKey[] m_keys;

	/**
	 * Empty sub-keys for each level, matching the types used by the index's level helpers.
	 */
	public UniqueIDIndexKey()
	{
		m_keys = new MapMarkerIndexKey[LEVELS];
		m_keys[0] = new ByteSubIndexKey();
		m_keys[1] = new MapMarkerIntSubIndexKey();
	}

	/**
	 * Splits the ID into its first character, cast to a byte, and the number in the rest. For
	 * example "A123" gives byte 'A' and int 123. An empty ID or a non-numeric remainder throws,
	 * and characters above 0xFF are truncated by the cast.
	 */
	public UniqueIDIndexKey(String ID)
	{
		m_keys = new MapMarkerIndexKey[LEVELS];
		m_keys[0] = new ByteSubIndexKey((byte)ID.charAt(0));
		m_keys[1] = new MapMarkerIntSubIndexKey(Integer.parseInt(ID.substring(1)));
	}
	
	/** implementation of interface **/

	/**
	 * returns count of levels
	 *
	 * @return number of levels
	 */
	public int getLevels() { return LEVELS; }
	
	/**
	 * return the key at the requested level
	 *
	 * @param level level of the key to return
	 * @return MapMarkerIndexKey key at the requested level
	 */
	public MapMarkerIndexKey getKeyAt(int level) { return m_keys[level]; }

	/**
	 * equals method; that must be a UniqueIDIndexKey
	 *
	 * @param that Key to compare against
	 * 
	 * @return boolean indicating whether this key is equal to that key.
	 */
	public boolean equals(Object that)
	{
		// Only UniqueIDIndexKey is accepted; another type throws ClassCastException, and null
		// throws NullPointerException rather than returning false.
		UniqueIDIndexKey thatKey = (UniqueIDIndexKey)that;
		for(int i=0; i<LEVELS; i++)
		{
			if(!m_keys[i].equals(thatKey.m_keys[i])) return false;
		}
		return true;
	}
	
	/**
	 * Compares UniqueIDIndexKeys
	 *
	 * @param that the other UniqueIDIndexKey
	 * @return int negative result indicates this key is less than that, positive greater than, 0 equal
	 */
	public int compareTo(Object that)
	{
		// Ordering is by first-level byte, then by the number, so all IDs with the same first
		// character sort together.
		UniqueIDIndexKey thatKey = (UniqueIDIndexKey)that;
		for(int i=0; i<LEVELS; i++)
		{
			int compare = m_keys[i].compareTo(thatKey.m_keys[i]);
			if(compare != 0) return compare;
		}
		return 0;
	}

	/**
	 * Writes nothing, so this key adds no bytes when written to a stream.
	 */
	public void write(DataOutput out) throws IOException
	{
	}

	
	/**
	 * Reads nothing; the key keeps whatever sub-keys it was constructed with.
	 */
	public void read(DataInput in) throws IOException
	{
	}


}
