/*
 * Search key that tags a MapMarkerIndexKey with a type byte, passing both to the superclass;
 * SEARCH_TYPE_PID is type 1.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

public class AUS_GNAFAlternateSearchTypeKey extends AlternateSearchTypeKey
{
    public static final byte SEARCH_TYPE_PID = 1;

    public AUS_GNAFAlternateSearchTypeKey(final byte type, final MapMarkerIndexKey key)
    {
        super(type, key);
    }
}
