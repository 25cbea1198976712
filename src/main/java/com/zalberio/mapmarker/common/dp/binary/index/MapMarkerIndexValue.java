/*
 * Marker type for index values, adding no members to WritableTreeValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public	interface MapMarkerIndexValue	extends	WritableTreeValue
{
}
