package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

/** A concrete implementation of the simple read only index file class.
 *  Provides a wrapper around this index file that is used to lookup in
 *  a USA MapMarker data set the county abbreviation in a map based on the
 *  county's SI FIPS.
 */
public class SiNamesReadOnlyIndexFile extends MapMarkerSimpleReadOnlyIndexFile
  {
   /**
    * Keys are ints, so lookups use the county's SI FIPS as an integer.
    */
   public MapMarkerIndexKey getIndexKeyType()
     {
     return new MapMarkerIntIndexKey();
     }

   /**
    * Each lookup fills a new SiNamesIndexValue by calling read.
    */
   public MapMarkerIndexValue getIndexValueType()
     {
     return new SiNamesIndexValue();
     }
  }
