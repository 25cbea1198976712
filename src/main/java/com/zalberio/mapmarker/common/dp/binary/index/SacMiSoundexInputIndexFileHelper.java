package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * An index helper for the SAC MI, which keys based upon the soundex.
 */
public class SacMiSoundexInputIndexFileHelper extends AbstractInputIndexFileHelper
{
/**
 * Returns the preferred type of key for this type of index.
 */
	public MapMarkerIndexKey getIndexKeyType()
	{
		// A new key instance is returned on every call.
		return new MapMarkerStreetMultiLevelIndexKey();
	}
}
