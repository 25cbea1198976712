package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Non-terminal level keyed by a character, whose values link to the next level.
 */
public class MapMarkerStreetFirstCharSubIndex extends MapMarkerTreeSubIndex
{
    public MapMarkerStreetFirstCharSubIndex(RandomAccessFile indexFile)
    {
        super(indexFile);
        // this is not a leaf level index component
        m_isTerminal = false;
    }

    public MapMarkerStreetFirstCharSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
    {
        super(indexOrigin, indexFile, readFully);
        // this is not a leaf level index component
        m_isTerminal = false;
    }

    protected Comparable getSubIndexKey()
    {
        return new MapMarkerCharSubIndexKey();
    }

    protected Object getSubIndexValue()
    {
        return new MapMarkerSubIndexNextIndexValue();
    }
}
