/*
 * Index file item pairing a MiStringIndexKey with a MapMarkerIndexSingleValue; the no-argument
 * constructor creates fresh key and value objects.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class MiStringIndexFileItem extends MapMarkerIndexFileItem
{

  public MiStringIndexFileItem()
  { this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
  } // MiStringIndexFileItem()

  public MiStringIndexFileItem(MiStringIndexKey          key,
                               MapMarkerIndexSingleValue    value)
  { super(key, value);
  } // MiStringIndexFileItem(MiStringIndexKey, MapMarkerIndexSingleValue)

} // class MiStringIndexFileItem
