package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/** This instance of MapMarkerIndexFile will use a USA specific index item
 *  to store the PostInfo index values in.  In this case the index item
 *  value is an USA specific value that does not hold a lat/long.
 */
public class USA_PostInfoIndexFile extends PostInfoIndexFile
  {
  /**
   * The no-argument item is an empty instance with USA keys, to be filled while reading.
   */
  protected MapMarkerIndexFileItem getIndexItem()
    {
    return new USA_PostInfoIndexFileItem();
    }

  protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key,
                                                MapMarkerIndexValue value)
    {
    // These casts throw ClassCastException unless the caller passes a PostInfoIndexKey and a
    // StandardPostInfoIndexValue.
    return new USA_PostInfoIndexFileItem((PostInfoIndexKey)key,
                                         (StandardPostInfoIndexValue)value);
    }

  /**
   * Plain metadata is used here with no extra USA-specific fields.
   */
  protected MapMarkerIndexFileMetadata getIndexMetadataType()
    {
    return new MapMarkerIndexFileMetadata();
    }
  }
