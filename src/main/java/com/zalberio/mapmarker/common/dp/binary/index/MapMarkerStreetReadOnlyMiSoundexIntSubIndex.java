/*
 * Tree sub-index for the last street level: int soundex keys mapping to street data values, read
 * as terminal nodes.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetReadOnlyMiSoundexIntSubIndex extends ReadOnlyTreeSubIndex
{

    public MapMarkerIndexKey getIndexKeyType()
    {
        return new MapMarkerIntSubIndexKey();
    }

    public Object getIndexValueType()
    {
        return new MiSoundexStreetDataIndexValue();
    }

    public boolean isTerminal()
    {
        return true;
    }

}
