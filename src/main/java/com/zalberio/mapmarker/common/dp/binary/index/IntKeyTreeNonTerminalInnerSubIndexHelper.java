/*
 * Only sets the key type to MapMarkerIntSubIndexKey; all other behaviour comes from the
 * non-terminal base helper.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class IntKeyTreeNonTerminalInnerSubIndexHelper extends
		AbstractTreeNonTerminalInnerSubIndexHelper {

	public MapMarkerIndexKey getIndexKeyType() {
		return new MapMarkerIntSubIndexKey();
	}
}
