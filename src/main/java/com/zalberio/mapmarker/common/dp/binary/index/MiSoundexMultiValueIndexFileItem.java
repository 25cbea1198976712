/*
 * Index file item pairing a MiSoundexIndexKey with a MapMarkerIndexMultiValue; the no-argument
 * constructor supplies fresh key and value objects.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class MiSoundexMultiValueIndexFileItem extends MapMarkerIndexFileItem
{

  public MiSoundexMultiValueIndexFileItem()
  { this(new MiSoundexIndexKey(), new MapMarkerIndexMultiValue());
  } // MiSoundexMultiValueIndexFileItem()

  public MiSoundexMultiValueIndexFileItem(MiSoundexIndexKey      key,
                                          MapMarkerIndexMultiValue  value)
  { super(key, value);
  } // MiSoundexMultiValueIndexFileItem(MiSoundexIndexKey, MapMarkerIndexMultiValue)

} // class MiSoundexMultiValueIndexFileItem
