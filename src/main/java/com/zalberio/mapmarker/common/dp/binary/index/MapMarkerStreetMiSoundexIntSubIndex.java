/*
 * Leaf level 2 of MapMarkerStreetMultiLevelIndexFile, whose entries pair a MapMarkerIntSubIndexKey
 * with a MiSoundexStreetDataIndexValue; it is marked terminal in both the create and the read
 * constructor.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetMiSoundexIntSubIndex extends MapMarkerTreeSubIndex
{
    public MapMarkerStreetMiSoundexIntSubIndex(RandomAccessFile indexFile)
    {
        super(indexFile);
        // this is a leaf level index component
        m_isTerminal = true;
    }

    public MapMarkerStreetMiSoundexIntSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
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
     * Returns a new empty instance on each call, so separate items built from it never share one
     * value object.
     */
    protected Object getSubIndexValue()
    {
        return new MiSoundexStreetDataIndexValue();
    }
}
