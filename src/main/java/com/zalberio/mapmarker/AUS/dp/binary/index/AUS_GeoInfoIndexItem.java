/*
 * Fixes an index entry's key and value types to MiStringIndexKey and MapMarkerIndexSingleValue.
 * The no-arg form starts from empty instances of both.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class AUS_GeoInfoIndexItem extends MapMarkerIndexFileItem
{
   public AUS_GeoInfoIndexItem()
   {
      this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
   }

   public AUS_GeoInfoIndexItem(MiStringIndexKey key, MapMarkerIndexSingleValue value)
   {
      super(key, value);
   }
}
