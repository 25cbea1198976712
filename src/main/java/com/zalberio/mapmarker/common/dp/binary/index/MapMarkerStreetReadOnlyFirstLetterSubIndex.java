/*
 * Tree sub-index for the street first-letter level: char keys, values pointing on to the next
 * level, read as non-terminal nodes.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetReadOnlyFirstLetterSubIndex extends ReadOnlyTreeSubIndex
{

    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MapMarkerCharSubIndexKey();
    }

    public Object getIndexValueType()
    {
        return new MapMarkerNextIndexValue();
    }

    public boolean isTerminal()
    {
        return false;
    }

}
