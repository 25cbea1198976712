/*
 * Loadable tree index whose nodes pair a postal key with a long offset value.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class StandardPostInfoIndex extends SimpleLoadableMapMarkerIndex
{
	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new StandardPostInfoIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new StandardPostInfoIndexValue();
	}
}
