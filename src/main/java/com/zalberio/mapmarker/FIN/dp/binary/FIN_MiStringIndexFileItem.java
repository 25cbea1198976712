/*
 * Index file entry for the FIN data set that pairs a MiStringIndexKey with a
 * MapMarkerIndexSingleValue; the no-argument constructor hands empty instances of both to the
 * superclass.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class FIN_MiStringIndexFileItem extends MapMarkerIndexFileItem
{
  public FIN_MiStringIndexFileItem()
  {
    this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
  }
  
  public FIN_MiStringIndexFileItem(MiStringIndexKey key, MapMarkerIndexSingleValue value)
  {
    super(key, value);
  }
}
