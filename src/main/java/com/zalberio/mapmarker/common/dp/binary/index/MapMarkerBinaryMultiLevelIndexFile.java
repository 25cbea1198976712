/*
 * Stores a multi-level index in one file, where a key has one part per level. Each level's
 * sub-index maps that part either to a link to the next level's sub-index or, at the terminal
 * level, to the stored value. Both open and create call getLevels before the first level is read
 * or built, because the level count comes from the metadata. Entries are built in memory through
 * the sub-indexes, then write lays the levels out breadth first and patches each parent link with
 * its child's offset.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class MapMarkerBinaryMultiLevelIndexFile extends MapMarkerBinaryIndexFile
{
    /**
     * Number of key levels, -1 until getLevels reads it from the metadata.
     */
    protected int m_levels;
    /**
     * File position just after the metadata, where the first-level sub-index begins.
     */
    protected long m_startingOffset;
    protected boolean m_firstLevelRead;
    protected MapMarkerSubIndex m_firstLevel;

    public abstract MapMarkerSubIndex getIndexAt(int level,long offset,boolean firstLevel)
        throws IOException;
    public abstract MapMarkerSubIndex createIndexAt(int level);

    public MapMarkerBinaryMultiLevelIndexFile()
    {
        m_levels = -1;
        m_firstLevelRead = false;
        m_startingOffset = -1;
        m_firstLevel = null;
    }


    public void open(String fileName) throws IOException
    {
        file = new RandomAccessFile(fileName, "r");
        metadata = getIndexMetadataType();
        metadata.read(file);

        getLevels();

        // Must follow the metadata read, since the first level sits directly after it.
        m_startingOffset = file.getFilePointer();
        m_firstLevel = getIndexAt(0,m_startingOffset,m_firstLevelRead);
    }

    public void create(String fileName, MapMarkerIndexFileMetadata metadata) throws IOException
    {
        super.create(fileName,metadata);

        getLevels();

        // The red/black tree opened by the base class is dropped, and entries go into the
        // sub-index levels instead.
        tree = null;
        m_firstLevel = createIndexAt(0);
    }

    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException
    {
        MapMarkerMultiLevelIndexKey multiKey = (MapMarkerMultiLevelIndexKey)key;
        // A key whose level count differs from the file's finds nothing.
        if (!validateKey(multiKey))
            return null;

        Object value = m_firstLevel.search(multiKey.getKeyAt(0));
        if (value == null)
            return null;

        // Each non-terminal value holds the offset of the next level's sub-index. For three
        // levels, parts 0 and 1 lead to offsets and part 2 yields the stored value.
        for (int i = 1;i < m_levels; i++)
        {
            MapMarkerSubIndex subIndex = getIndexAt(i,((MapMarkerSubIndexNonTerminalValue)value).getIndexOffset(),false);
            value = subIndex.search(multiKey.getKeyAt(i));
            if (value == null)
                return null;
        }
        return (MapMarkerIndexValue)value;
    }

    public void addIndexEntry(MapMarkerIndexKey key, MapMarkerIndexValue value) throws DuplicateKeyException
    {
        MapMarkerMultiLevelIndexKey multiKey = (MapMarkerMultiLevelIndexKey)key;
        // Keys with the wrong number of levels are ignored without error.
        if (!validateKey(multiKey)) {
        	return;
        }
        MapMarkerSubIndex index = m_firstLevel;
        for (int i = 0;i < getLevels() ;i++ )
        {
            if (index.isTerminal())
            {
                index.insert(multiKey.getKeyAt(i), value);
                return;
            }
            else
            {
                MapMarkerSubIndexItem item = null;
                try
                {
                    // Non-terminal levels hold only keys, so a duplicate means this key part was
                    // added earlier and its existing item is reused.
                    item = index.insert(multiKey.getKeyAt(i), null);
                }
                catch (DuplicateKeyException DKEx)
                {
                    item = index.searchForItem(multiKey.getKeyAt(i));
                }

                // A new key part gets an empty sub-index for the next level, which the loop then
                // descends into.
                if (item.getValue() == null)
                    item.setValue(createIndexAt(i + 1));

                index = (MapMarkerSubIndex)item.getValue();
            }
        }

    }

    public void write() throws IOException
    {
        DataCreationLogger.getLogger().
            logStatus("Writing the multiLevel index.");
        metadata.write(file);
        m_firstLevel.write();

        // Slot i holds links from level i sub-indexes to level i+1 sub-indexes still to be
        // written.
        List<MapMarkerSubIndexNonTerminalValue>[] nextSubIndexLinks =
            new List[m_levels - 1];

        for (int i=1;i<m_levels - 1;i++)
            nextSubIndexLinks[i] = new LinkedList<MapMarkerSubIndexNonTerminalValue>();

        nextSubIndexLinks[0] = m_firstLevel.getSubIndexLinks();

        int i=0;
        // For three levels this loop runs once, writing level 1, and the terminal loop writes
        // level 2. For two levels it is skipped.
        for (;i<m_levels - 2;i++)
        {
            Iterator<MapMarkerSubIndexNonTerminalValue> nextSubIndexLinksIterator = nextSubIndexLinks[i].iterator();
            while (nextSubIndexLinksIterator.hasNext()){
                MapMarkerSubIndexNonTerminalValue link = nextSubIndexLinksIterator.next();
                nextSubIndexLinksIterator.remove();
                // The sub-index is written first so its offset can be patched into the parent's
                // link in the file.
                link.setIndexOffset(((MapMarkerSubIndex)link.getSubIndex()).write());
                link.update(file);
                nextSubIndexLinks[i + 1].addAll(((MapMarkerSubIndex)link.getSubIndex()).getSubIndexLinks());
            }
        }

        Iterator<MapMarkerSubIndexNonTerminalValue> terminalLinksIterator = nextSubIndexLinks[i].iterator();
        while (terminalLinksIterator.hasNext())
        {
            MapMarkerSubIndexNonTerminalValue terminalLink = terminalLinksIterator.next();
            terminalLinksIterator.remove();
            terminalLink.setIndexOffset(((MapMarkerSubIndex)terminalLink.getSubIndex()).write());
            terminalLink.update(file);
        }
    }

    protected boolean validateKey(MapMarkerMultiLevelIndexKey key)
    {
        if (key.getLevels() != m_levels)
            return false;
        else
            return true;
    }

    protected int getLevels()
    {
        if (m_levels == -1)
        {
            // Needs multi-level metadata, and the value is read only once.
            MapMarkerMultiLevelIndexFileMetadata multiMetadata = (MapMarkerMultiLevelIndexFileMetadata)metadata;
            m_levels = multiMetadata.getLevels();
        }
        return m_levels;
    }

    /**
    * Overridden, unsupported MapMarkerIndexFileItem type. This file uses MapMarkerSubIndexItem instead.
    */
    @Override
    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
    {
        return null;
    }

    /**
    * Overridden, unsupported MapMarkerIndexFileItem type. This file uses MapMarkerSubIndexItem instead.
    */
    @Override
    protected MapMarkerIndexFileItem getIndexItem()
    {
        return null;
    }

}
