package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Top, non-terminal level keyed by an int, whose values link to the next level.
 */
public class MapMarkerStreetSacSubIndex extends MapMarkerTreeSubIndex
{
    public MapMarkerStreetSacSubIndex(RandomAccessFile indexFile)
    {
        super(indexFile);
        // this is not a leaf level index component
        m_isTerminal = false;
    }

    public MapMarkerStreetSacSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
    {
        super(indexOrigin, indexFile, readFully);
        // this is not a leaf level index component
        m_isTerminal = false;
    }

    protected Comparable getSubIndexKey()
    {
        return new MapMarkerIntSubIndexKey();
    }

    protected Object getSubIndexValue()
    {
        return new MapMarkerSubIndexNextIndexValue();
    }
}
