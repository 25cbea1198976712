/*
 * Three-level key for the street cross-reference index. The levels are the province string, then
 * the municipality collation array, then the street collation array, in the same order as the
 * levels of StreetCrossReferenceIndexFileHelper.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.AbstractMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * @brief Key class for Canada street index.
 */
public class StreetCrossReferenceIndexKey extends AbstractMultiLevelIndexKey {
    private static final int LEVELS = 3;
    
    public StreetCrossReferenceIndexKey() {
        super(LEVELS);
        setKeyAt(0, new MiStringIndexKey());
        setKeyAt(1, new MapMarkerIntArraySubIndexKey());
        setKeyAt(2, new MapMarkerIntArraySubIndexKey());
    }
    
    /**
     * Each argument becomes the key at its own level, so swapping the two arrays would compare
     * them at the wrong levels.
     */
    public StreetCrossReferenceIndexKey(String province, int[] municipalityCollation, int[] streetCollation) {
        super(LEVELS);
        setKeyAt(0, new MiStringIndexKey(province));
        setKeyAt(1, new MapMarkerIntArraySubIndexKey(municipalityCollation));
        setKeyAt(2, new MapMarkerIntArraySubIndexKey(streetCollation));
    }

    
}
