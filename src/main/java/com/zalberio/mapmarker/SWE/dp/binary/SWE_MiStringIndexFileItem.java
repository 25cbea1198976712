/*
 * An index file item that pairs a string key with a single value. The no-argument constructor
 * fills it with default instances of both.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class SWE_MiStringIndexFileItem extends MapMarkerIndexFileItem
{
	public SWE_MiStringIndexFileItem()
	{
		this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
	}
	
	public SWE_MiStringIndexFileItem(MiStringIndexKey key, MapMarkerIndexSingleValue value)
	{
		super(key, value);
	}
}
