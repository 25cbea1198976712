/*
 * NIO counterpart: MapMarkerIntSubIndexKey keys, MapMarkerIndexSingleValue values, several values
 * allowed per key; each getter returns a new instance.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class IntKeyMultiValueTerminalNIOInnerSubIndexHelper extends
		AbstractTreeNIOInnerSubIndexHelper {

	public boolean supportsMultiValue() {
		return true;
	}

	public MapMarkerIndexKey getIndexKeyType() {
		return new MapMarkerIntSubIndexKey();
	}

	public MapMarkerIndexValue getIndexValueType() {
		return new MapMarkerIndexSingleValue();
	}
}
