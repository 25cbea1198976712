/*
 * Builds a four-part index key whose slots follow the level order of
 * XWG_MultiLevelSoundexIndexFile: an int country number, a byte key type, a char first character
 * and an int numeric value.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.AbstractMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;

public class XWG_MultiLevelSoundexIndexKey extends AbstractMultiLevelIndexKey
{
	/**
	 * Constant indicating this index key has 4 levels
	 */
	private static final int LEVELS = 4;

	/**
	 * Constructor
	 */
	public XWG_MultiLevelSoundexIndexKey()
	{
		super(LEVELS);
		// These are empty sub keys of the same types that the valued constructor uses; the
		// convertor's getIndexKeyType returns a key built this way.
		this.setKeyAt(0, new MapMarkerIntSubIndexKey());
		this.setKeyAt(1, new ByteSubIndexKey());
		this.setKeyAt(2, new MapMarkerCharSubIndexKey());
		this.setKeyAt(3, new MapMarkerIntSubIndexKey());
	}
	
	/**
	 * Constructor for specifying values of the key
	 * @param soundexKey The soundex key
	 * @param countryCode The country number
	 */
	public XWG_MultiLevelSoundexIndexKey(XWG_SoundexKey soundexKey, int countryCode)
	{
		super(LEVELS);
		// The slot order must stay the same as in the other constructor and in the index file's
		// levels 0 to 3.
		this.setKeyAt(0, new MapMarkerIntSubIndexKey(countryCode));
		this.setKeyAt(1, new ByteSubIndexKey(soundexKey.getKeyType()));
		this.setKeyAt(2, new MapMarkerCharSubIndexKey(soundexKey.getFirstChar()));
		this.setKeyAt(3, new MapMarkerIntSubIndexKey(soundexKey.getNumericValue()));
	}
}
