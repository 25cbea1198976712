/*
 * NIO counterpart: MapMarkerIntSubIndexKey keys and MapMarkerIndexSingleValue values, with one
 * value per key; each getter returns a new instance.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class IntKeySingleValueTreeTerminalNIOInnerSubIndexHelper extends
		AbstractTreeNIOInnerSubIndexHelper {

	public boolean supportsMultiValue() {
		return false;
	}

	public MapMarkerIndexKey getIndexKeyType() {
		return new MapMarkerIntSubIndexKey();
	}

	public MapMarkerIndexValue getIndexValueType() {
		return new MapMarkerIndexSingleValue();
	}
}
