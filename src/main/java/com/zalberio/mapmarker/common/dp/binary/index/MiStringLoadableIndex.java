/*
 * Loadable tree index whose nodes pair a string key with a single value, both read from the file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiStringLoadableIndex extends SimpleLoadableMapMarkerIndex {

	protected MapMarkerIndexKey getIndexKeyType() {
		return new MiStringIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType() {
		return new MapMarkerIndexSingleValue();
	}
}
