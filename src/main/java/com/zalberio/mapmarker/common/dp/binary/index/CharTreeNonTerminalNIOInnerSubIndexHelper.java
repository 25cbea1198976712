/*
 * Stream-based tree non-terminal sub index helper supplying character sub index keys; all else is
 * inherited.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class CharTreeNonTerminalNIOInnerSubIndexHelper
	extends AbstractTreeNonTerminalNIOInnerSubIndexHelper
{
	public CharTreeNonTerminalNIOInnerSubIndexHelper()
	{
		super();
	}



	public MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerCharSubIndexKey();
	}
}
