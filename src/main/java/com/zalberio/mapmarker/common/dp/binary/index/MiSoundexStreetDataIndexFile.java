package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * This class is used to read/write index data for a Soundex index file
 */

public class MiSoundexStreetDataIndexFile extends StreetDataIndexFile
{

  /**
   * Blank item for reading. Key and value must be the Soundex street-data types.
   */
  public MapMarkerIndexFileItem  getIndexItem()
  { return new MiSoundexStreetDataIndexItem();
  } // getIndexItem()

  public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
  { return new MiSoundexStreetDataIndexItem((MiSoundexStreetDataIndexKey)key,
                                            (MiSoundexStreetDataIndexValue)value);
  } // getIndexItem(MapMarkerIndexKey, MapMarkerIndexValue)

  public MapMarkerIndexFileMetadata getIndexMetadataType()
  { return new MapMarkerIndexFileMetadata();
  } // getIndexMetadataType()

} // MiSoundexStreetDataIndexFile
