/*
 * Supplies the loadable sub-index for a level. The loaders call it with level + 1.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface IMultiLevelMapMarkerIndexHelper
{
	ILoadableMapMarkerSubIndex getSubIndexAt( int level);
}
