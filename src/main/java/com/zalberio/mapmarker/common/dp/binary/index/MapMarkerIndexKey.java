/*
 * Marker type for index keys, adding no members to WritableTreeKey.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public	interface MapMarkerIndexKey	extends	WritableTreeKey
{
}
