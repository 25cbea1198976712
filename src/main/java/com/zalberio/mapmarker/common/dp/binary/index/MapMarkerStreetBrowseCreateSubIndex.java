/*
 * Leaf list sub-index built at level 2 of a street browse index file. Each item pairs a
 * MapMarkerBrowseSubIndexKey with a MapMarkerIndexMultiValue, and inserting a key already held
 * throws DuplicateKeyException.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MapMarkerStreetBrowseCreateSubIndex extends MapMarkerListSubIndex
{
    public MapMarkerStreetBrowseCreateSubIndex(RandomAccessFile indexFile)
    {
        super(indexFile);
        // this is a leaf level index component
        m_isTerminal = true;
    }

    /**
     * When readFully is true, the items are read while the superclass constructor runs, before
     * m_isTerminal is set here.
     */
    protected MapMarkerStreetBrowseCreateSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
    {
        super(indexOrigin, indexFile, readFully);
        // this is a leaf level index component
        m_isTerminal = true;
    }

    protected Comparable getSubIndexKey()
    {
        return new MapMarkerBrowseSubIndexKey();
    }

    protected Object getSubIndexValue()
    {
        return new MapMarkerIndexMultiValue();
    }
}
