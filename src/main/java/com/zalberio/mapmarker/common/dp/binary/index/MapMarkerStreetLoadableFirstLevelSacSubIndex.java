/*
 * Loaded in-memory first-level street tree using int keys and next-index values, the same types as
 * the level-0 Sac sub-index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetLoadableFirstLevelSacSubIndex extends MapMarkerTreeLoadableFirstLevelSubIndex
{

    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new MapMarkerIntSubIndexKey();
    }

    protected INextIndexValue getIndexValueType()
    {
        return new MapMarkerNextIndexValue();
    }

}
