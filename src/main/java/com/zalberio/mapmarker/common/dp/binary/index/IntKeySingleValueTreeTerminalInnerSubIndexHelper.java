/*
 * Describes an index with MapMarkerIntSubIndexKey keys and MapMarkerIndexSingleValue values in
 * which each key holds just one value.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class IntKeySingleValueTreeTerminalInnerSubIndexHelper extends
		AbstractTreeInnerSubIndexHelper {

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
