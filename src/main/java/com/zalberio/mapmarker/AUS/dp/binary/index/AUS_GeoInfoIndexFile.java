/*
 * Supplies a GeoInfoIndexFile subclass with its entry objects, each pairing a MiStringIndexKey
 * with a MapMarkerIndexSingleValue. It also provides a plain MapMarkerIndexFileMetadata instance.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class AUS_GeoInfoIndexFile extends GeoInfoIndexFile
{
   // methods =========================================================================================================

   public MapMarkerIndexFileItem getIndexItem()
   {
      return new AUS_GeoInfoIndexItem();
   }


   public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
   {
      // The casts throw ClassCastException unless the caller passes a MiStringIndexKey and a
      // MapMarkerIndexSingleValue.
      return new AUS_GeoInfoIndexItem((MiStringIndexKey) key, (MapMarkerIndexSingleValue) value);
   }


   public MapMarkerIndexFileMetadata getIndexMetadataType() { return new MapMarkerIndexFileMetadata(); }

}
