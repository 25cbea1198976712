/*
 * Gives a three-level read-only index a new sub-index object on each call, using a fixed class for
 * each of levels 0 to 2.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerAlternateIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
{
	public IReadOnlySubIndex getSubIndexAt( int level)
	{
		switch( level)
		{
			case 0:
				return new MapMarkerStreetReadOnlySacSubIndex();
			case 1:
				return new MapMarkerStreetReadOnlyFirstLetterSubIndex();
			case 2:
				return new MapMarkerAlternateReadOnlyMiSoundexIntSubIndex();
			// Any other level, including a negative one, gets null.
			default:
				return null;
		}
	}
}
