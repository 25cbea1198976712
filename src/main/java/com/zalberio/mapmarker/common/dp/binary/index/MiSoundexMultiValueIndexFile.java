/*
 * Binary index file whose items pair a MiSoundexIndexKey with a MapMarkerIndexMultiValue. The
 * no-argument getIndexItem gives an item with fresh key and value; the two-argument one casts its
 * arguments, so other key or value types fail with ClassCastException.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiSoundexMultiValueIndexFile extends MapMarkerBinaryIndexFile
{

  protected MapMarkerIndexFileItem getIndexItem()
  { return new MiSoundexMultiValueIndexFileItem();
  } /* getIndexItem() */

  protected MapMarkerIndexFileItem
    getIndexItem(MapMarkerIndexKey   key,
                 MapMarkerIndexValue value)
  { return new MiSoundexMultiValueIndexFileItem((MiSoundexIndexKey)key,
                                                (MapMarkerIndexMultiValue)value);
  } /* getIndexItem(MapMarkerIndexKey, MapMarkerIndexValue) */

  protected MapMarkerIndexFileMetadata getIndexMetadataType()
  { return new MapMarkerIndexFileMetadata();
  } /* getIndexMetadataType() */

} /* class MiSoundexMultiValueIndexFile */
