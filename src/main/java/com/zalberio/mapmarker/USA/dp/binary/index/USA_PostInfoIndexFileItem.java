/*
 * Ties the generic index file item to USA post info key and value types, and USA_PostInfoIndexFile
 * creates it through its two getIndexItem methods.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/** This is the index file item for the USA PostInfoData file.
 */
class USA_PostInfoIndexFileItem extends MapMarkerIndexFileItem
  {
  /**
   * Builds an empty item with a new key and value for the no-argument getIndexItem.
   */
  USA_PostInfoIndexFileItem()
    {
    super(new PostInfoIndexKey(new USA_PostalBase()),
          new StandardPostInfoIndexValue());
    }

  /**
   * Used by getIndexItem(key, value), which casts its arguments to these types first.
   */
  USA_PostInfoIndexFileItem(PostInfoIndexKey key, StandardPostInfoIndexValue value)
    {
    super(key, value);
    }
  }
