/*
 * Int-array key used at the browse level; it adds a prefix match and a comma-separated text form.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerBrowseSubIndexKey extends MapMarkerIntArraySubIndexKey
{

	public	MapMarkerBrowseSubIndexKey()
	{
		super();
	}

	public	MapMarkerBrowseSubIndexKey(int[] key)
	{
		super(key);
	}

	/**
	 * True when this key's elements form a prefix of the given key's, e.g. {3,7} matches {3,7,9}
	 * but not {3} or {3,8}.
	 */
	public	boolean	isMatch(final MapMarkerBrowseSubIndexKey key)
	{
		if (super.m_key.length > key.m_key.length)
		{
			return false;
		}
		return compareKeys(this, key, super.m_key.length);
	}

	private boolean compareKeys(MapMarkerBrowseSubIndexKey key1, MapMarkerBrowseSubIndexKey key2, int positionsToCompare)
	{
		for (int i = 0; i < positionsToCompare; ++i)
		{
			if (key1.m_key[i] != key2.m_key[i])
			{
				return false;
			}
		}
		return true;
	}

	public String toString()
	{
		String ret = new String();
		// The separator goes before every element except the first, so {1,2,3} gives "1, 2, 3" and
		// an empty array gives "".
		for(int i=0; i<super.m_key.length; i++)
		{
			if (ret.length() != 0)
			{
				ret = ret + ", " + super.m_key[i];
			}
			else
			{
				ret = ret + super.m_key[i];
			}
		}
		return ret;
	}

}
