/*
 * Lets a non-leaf index level give the link to follow for a key, or all next-level links.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.util.List;

public interface INonTerminalInnerSubIndex {
	InnerIndexLink getNextIndexLevelLink(MapMarkerIndexKey key)
			throws IndexAccessException;
    List getNextLevelSubIndexLinks();
}
