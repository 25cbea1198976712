/*
 * Supplies the key and value types that a simple loadable index uses, so its entries are keyed by
 * soundex keys and hold multi values.
 */
package com.zalberio.mapmarker.DEU.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

/**
 * Specialized version of the Simple loadable index that uses soundex keys and multi values
 */
public class DEU_GeoInfoSoundexIndexFile
    extends SimpleLoadableMapMarkerIndex
{
    /**
     * @see com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex#getIndexKeyType()
     */
    protected MapMarkerIndexKey getIndexKeyType()
    {
        // A new key instance is returned on each call, so no key object is shared between callers.
        return new MiSoundexIndexKey();
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex#getIndexValueType()
     */
    protected MapMarkerIndexValue getIndexValueType()
    {
        // Likewise a fresh multi value is returned on every call.
        return new MapMarkerIndexMultiValue();
    }
}
