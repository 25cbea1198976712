/*
 * Supplies the geo-info index with its concrete item and metadata types. Every item it creates
 * pairs a MiStringIndexKey with a MapMarkerIndexMultiValue, and its metadata is a plain
 * MapMarkerIndexFileMetadata.
 */
package com.zalberio.mapmarker.CHE.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

public class CHE_GeoInfoIndexFile extends GeoInfoIndexFile {

  public CHE_GeoInfoIndexFile(){
    super();
  }

  //-- factory methods for required concrete implementations
  public MapMarkerIndexFileItem getIndexItem(){
    return new CHE_MiStringIndexFileItem();
  }

  /**
   * The key must be a MiStringIndexKey and the value a MapMarkerIndexMultiValue; other types throw
   * ClassCastException here.
   */
  public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue val){
    return new CHE_MiStringIndexFileItem((MiStringIndexKey)key, (MapMarkerIndexMultiValue)val);
  }

  /**
   * Returns a new metadata object on each call.
   */
  public MapMarkerIndexFileMetadata getIndexMetadataType(){
    return new MapMarkerIndexFileMetadata();
  }

  //-- simple inner class to represent index items for this index type
  class CHE_MiStringIndexFileItem extends MapMarkerIndexFileItem {

    /**
     * Gives the no-argument item its own new key and value objects by going through the
     * two-argument constructor.
     */
    public CHE_MiStringIndexFileItem(){
      this(new MiStringIndexKey(), new MapMarkerIndexMultiValue());
    }

    public CHE_MiStringIndexFileItem(MiStringIndexKey keyIn, MapMarkerIndexMultiValue valueIn){
      super(keyIn, valueIn);
    }
  }
}
