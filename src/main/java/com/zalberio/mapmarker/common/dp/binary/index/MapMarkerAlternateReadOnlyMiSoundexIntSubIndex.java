/*
 * Declares a read-only tree sub-index keyed by single ints, whose entries each hold a list of
 * offsets, and which reports itself as terminal.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerAlternateReadOnlyMiSoundexIntSubIndex extends ReadOnlyTreeSubIndex
{
	public MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerIntSubIndexKey();
	}
	
	public Object getIndexValueType()
	{
		return new MapMarkerIndexMultiValue();
	}

	public boolean isTerminal()
	{
		return true;
	}
}
