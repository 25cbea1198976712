/*
 * Input index helper whose key type is the browse multi-level key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class BrowseInputIndexFileHelper extends AbstractInputIndexFileHelper
{

	public MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerBrowseMultiLevelIndexKey();
	}


}
