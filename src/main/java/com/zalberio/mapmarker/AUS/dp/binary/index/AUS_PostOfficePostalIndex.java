/*
 * Ties a MapMarkerSimpleReadOnlyIndexFile to ShortIndexKey keys and MapMarkerIndexMultiValue
 * values, so one short key can map to several values.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;

public class AUS_PostOfficePostalIndex extends MapMarkerSimpleReadOnlyIndexFile
{
   protected MapMarkerIndexKey getIndexKeyType()
   {
      return new ShortIndexKey();
   }


   protected MapMarkerIndexValue getIndexValueType()
   {
      return new MapMarkerIndexMultiValue();
   }

}
