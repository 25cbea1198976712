/*
 * Supplies the item and metadata types for a single-level binary index whose entries pair
 * MiStringIndexKey keys with MapMarkerIndexMultiValue values, each wrapped in a
 * TestLookupIndexFileItem. TextLookupIndexer uses this class as the output type when it sorts its
 * raw key file.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * This index file maps keys of type MiStringIndexKey to MapMarkerIndexMultiValues.
 */
public class TextLookupIndexFile extends MapMarkerBinaryIndexFile {
  /**
   * Gives an empty item whose key and value objects have the right types.
   */
  protected MapMarkerIndexFileItem getIndexItem() {
    return new TestLookupIndexFileItem();
  }
  /**
   * The casts require key to be an MiStringIndexKey and value a MapMarkerIndexMultiValue; any
   * other type throws ClassCastException here.
   */
  protected MapMarkerIndexFileItem getIndexItem( MapMarkerIndexKey key, MapMarkerIndexValue value ) {
    return new TestLookupIndexFileItem( (MiStringIndexKey) key, (MapMarkerIndexMultiValue) value);
  }
  /**
   * Uses the plain single-level metadata, not the multi-level kind.
   */
  protected MapMarkerIndexFileMetadata getIndexMetadataType() {
    return new MapMarkerIndexFileMetadata();
  }
}
