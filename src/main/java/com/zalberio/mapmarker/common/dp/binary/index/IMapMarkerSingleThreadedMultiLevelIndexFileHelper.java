/*
 * Supplies the single-threaded sub-index used at each level of a multi-level index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface IMapMarkerSingleThreadedMultiLevelIndexFileHelper
{
	ISingleThreadedSubIndex getSubIndexAt( int level);
}
