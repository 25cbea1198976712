/*
 * Leaf level 2 of MapMarkerStreetAlternateDataMiSoundexIndexFile. It uses the same
 * MapMarkerIntSubIndexKey keys as MapMarkerStreetMiSoundexIntSubIndex, but each entry's value is a
 * MapMarkerIndexMultiValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetMultiValueMiSoundexIntSubIndex extends MapMarkerTreeSubIndex
{
    public MapMarkerStreetMultiValueMiSoundexIntSubIndex(RandomAccessFile indexFile)
    {
        super(indexFile);
        // this is a leaf level index component
        m_isTerminal = true;
    }

    public MapMarkerStreetMultiValueMiSoundexIntSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
    {
        super(indexOrigin, indexFile, readFully);
        // this is a leaf level index component
        m_isTerminal = true;
    }

    protected Comparable getSubIndexKey()
    {
        return new MapMarkerIntSubIndexKey();
    }

    /**
     * Returns a new empty MapMarkerIndexMultiValue on each call, so items built from it never
     * share one value object.
     */
    protected Object getSubIndexValue()
    {
        return new MapMarkerIndexMultiValue();
    }
}
