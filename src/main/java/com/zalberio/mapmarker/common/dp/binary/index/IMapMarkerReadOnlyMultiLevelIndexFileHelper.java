/*
 * Supplies the read-only sub-index used at each level of a multi-level index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public interface IMapMarkerReadOnlyMultiLevelIndexFileHelper
{
	IReadOnlySubIndex getSubIndexAt( int level);
}
