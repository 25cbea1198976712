/*
 * Describes an index with MapMarkerIntSubIndexKey keys and MapMarkerIndexSingleValue values that
 * allows several values per key; each getter returns a new instance.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class IntKeyMultiValueTerminalInnerSubIndexHelper extends
		AbstractTreeInnerSubIndexHelper {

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
