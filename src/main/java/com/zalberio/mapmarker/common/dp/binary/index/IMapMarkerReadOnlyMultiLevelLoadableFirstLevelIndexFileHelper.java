/*
 * Extends the multi-level helper so that it also supplies a loadable sub-index for the first
 * level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper extends IMapMarkerReadOnlyMultiLevelIndexFileHelper
{
	ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel();
}
