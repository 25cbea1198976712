/*
 * NIO counterpart that only sets the key type to MapMarkerIntSubIndexKey, taking everything else
 * from its base helper.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class IntKeyTreeNonTerminalNIOInnerSubIndexHelper extends
		AbstractTreeNonTerminalNIOInnerSubIndexHelper {

	public MapMarkerIndexKey getIndexKeyType() {
		return new MapMarkerIntSubIndexKey();
	}
}
