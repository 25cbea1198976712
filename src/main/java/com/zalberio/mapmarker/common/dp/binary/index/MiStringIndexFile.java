/*
 * Binary index file whose items pair a MiStringIndexKey with a MapMarkerIndexSingleValue.
 * getIndexItem with no arguments gives an item with fresh key and value; with arguments it casts
 * them, so other types throw ClassCastException.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiStringIndexFile extends MapMarkerBinaryIndexFile
{

  protected MapMarkerIndexFileItem getIndexItem()
  { return new MiStringIndexFileItem();
  } // getIndexItem()

  protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey    key,
                                                MapMarkerIndexValue  value)
  { return new MiStringIndexFileItem((MiStringIndexKey)key,
                                     (MapMarkerIndexSingleValue)value);
  } // getIndexItem(MapMarkerIndexKey, MapMarkerIndexValue)

  protected MapMarkerIndexFileMetadata getIndexMetadataType()
  { return new MapMarkerIndexFileMetadata();
  } // getIndexMetadataType()

} // class MiStringIndexFile
