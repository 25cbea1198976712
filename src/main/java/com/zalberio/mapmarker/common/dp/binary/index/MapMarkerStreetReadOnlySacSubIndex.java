/*
 * Tree sub-index for the street Sac level: int keys with values pointing on to the next level,
 * read as non-terminal nodes.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetReadOnlySacSubIndex extends ReadOnlyTreeSubIndex
{

    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new MapMarkerIntSubIndexKey();
    }

    protected Object getIndexValueType()
    {
        return new MapMarkerNextIndexValue();
    }

    protected boolean isTerminal()
    {
        return false;
    }
}
