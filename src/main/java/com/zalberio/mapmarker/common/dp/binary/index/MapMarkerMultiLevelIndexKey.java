/*
 * Key made of per-level sub-keys, each fetched by its zero-based level, with getLevels giving the
 * count.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public	interface MapMarkerMultiLevelIndexKey	extends	MapMarkerIndexKey
{
	int getLevels();
	MapMarkerIndexKey getKeyAt(int level);
}
