/*
 * Holds one entry of a text lookup index, pairing an MiStringIndexKey with a
 * MapMarkerIndexMultiValue, and is the item type that TextLookupIndexFile creates.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

class TestLookupIndexFileItem extends MapMarkerIndexFileItem {
  /**
   * Builds an item with empty key and value objects of the right types.
   */
  TestLookupIndexFileItem() {
   super( new MiStringIndexKey(), new MapMarkerIndexMultiValue() );
  }
  /**
   * Wraps a key and value that already exist.
   */
  TestLookupIndexFileItem( MiStringIndexKey key, MapMarkerIndexMultiValue value ) {
    super( key, value );
  }
}
