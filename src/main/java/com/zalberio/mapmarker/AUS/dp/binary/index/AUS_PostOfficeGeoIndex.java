/*
 * Ties a MapMarkerSimpleReadOnlyIndexFile to MiSoundexIndexKey keys and MapMarkerIndexMultiValue
 * values, so one soundex key can map to several values.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;

public class AUS_PostOfficeGeoIndex extends MapMarkerSimpleReadOnlyIndexFile
{
   protected MapMarkerIndexKey getIndexKeyType()
   {
      return new MiSoundexIndexKey();
   }


   protected MapMarkerIndexValue getIndexValueType()
   {
      return new MapMarkerIndexMultiValue();
   }
}
