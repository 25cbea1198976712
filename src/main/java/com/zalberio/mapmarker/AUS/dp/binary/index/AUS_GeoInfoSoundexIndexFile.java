/*
 * Binds a SimpleLoadableMapMarkerIndex to MiSoundexIndexKey keys and MapMarkerIndexMultiValue
 * values, each factory call returning a new blank instance.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

public class AUS_GeoInfoSoundexIndexFile extends SimpleLoadableMapMarkerIndex
{

  // methods =========================================================================================================

  protected MapMarkerIndexKey getIndexKeyType() { return  new MiSoundexIndexKey(); }

  protected MapMarkerIndexValue getIndexValueType() { return  new MapMarkerIndexMultiValue(); }

}
