package com.zalberio.mapmarker.common.dp.binary.index;

/** An item in the Soundex street data index file.
 */

class MiSoundexStreetDataIndexItem
      extends MapMarkerIndexFileItem
{

  public MiSoundexStreetDataIndexItem()
  { this(new MiSoundexStreetDataIndexKey(), new MiSoundexStreetDataIndexValue());
  } // MiSoundexStreetDataIndexItem()

  public MiSoundexStreetDataIndexItem(MiSoundexStreetDataIndexKey      key,
                                      MiSoundexStreetDataIndexValue    value)
  { super(key, value);
  } // MiSoundexStreetDataIndexItem(MiSoundexStreetDataIndexKey, MiSoundexStreetDataIndexValue)

} // class MiSoundexStreetDataIndexItem
