/*
 * Tree non-terminal sub index helper that supplies character sub index keys; all else is
 * inherited.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class CharTreeNonTerminalInnerSubIndexHelper
	extends AbstractTreeNonTerminalInnerSubIndexHelper
{
	public CharTreeNonTerminalInnerSubIndexHelper()
	{
		super();
	}



	public MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerCharSubIndexKey();
	}
}
