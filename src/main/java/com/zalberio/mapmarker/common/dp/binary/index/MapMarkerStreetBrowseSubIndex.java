package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

/**
 * Browse search merges every item whose key matches the search key instead of returning one item.
 */
public class MapMarkerStreetBrowseSubIndex extends MapMarkerStreetBrowseCreateSubIndex
{
    public MapMarkerStreetBrowseSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
    {
        super(indexOrigin, indexFile, readFully);
        // this is a leaf level index component
        m_isTerminal = true;
    }

    protected MapMarkerSubIndexItem searchList(MapMarkerIndexKey key)
    {
        MapMarkerListSubIndexItem returnItem = null;

        // ensure that the list is sorted
        sort();

        MapMarkerListSubIndexItem item;

        Iterator listIterator = m_list.iterator();

        while (listIterator.hasNext())
        {
            item = (MapMarkerListSubIndexItem) listIterator.next();
            Comparable listKey = item.getKey();
            if (((MapMarkerBrowseSubIndexKey)key).isMatch((MapMarkerBrowseSubIndexKey) listKey))
            {
                if (returnItem == null)
                {
                    // The first match is copied so combining later matches leaves the stored value
                    // unchanged.
                    returnItem = new MapMarkerListSubIndexItem(key, new MapMarkerIndexMultiValue((MapMarkerIndexMultiValue)item.getValue()));
                }
                else
                {
                    ((MapMarkerIndexMultiValue)returnItem.getValue()).combine((MapMarkerIndexMultiValue)item.getValue());
                }
            }
            else if (key.compareTo(listKey) < 0)
            {
                // The loop ends once the search key is less than a non-matching key.
                break;
            }
        }

        return returnItem;
    }

    protected MapMarkerSubIndexItem searchFile(MapMarkerIndexKey key) throws IOException
    {
        MapMarkerListSubIndexItem returnItem = null;
        MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) getIndexItem();

        // lock the index file for the duration of the read request
        synchronized(m_indexFile)
        {
            // seek to the start of the index list
            m_indexFile.seek(m_indexOrigin);

            // get the number of items in the file
            short itemCount = m_indexFile.readShort();

            for (int i = 0; i < itemCount; i++)
            {
                item.read(m_indexFile);
                MapMarkerBrowseSubIndexKey searchKey = (MapMarkerBrowseSubIndexKey)key;
                MapMarkerBrowseSubIndexKey itemKey = (MapMarkerBrowseSubIndexKey)item.getKey();
                if (searchKey.isMatch(itemKey))
                {
                    if (returnItem == null)
                                        {
                        returnItem = new MapMarkerListSubIndexItem(key, new MapMarkerIndexMultiValue((MapMarkerIndexMultiValue)item.getValue()));
                    }
                    else
                                        {
                        ((MapMarkerIndexMultiValue)returnItem.getValue()).combine((MapMarkerIndexMultiValue)item.getValue());
                    }
                }
                else if (key.compareTo(itemKey) < 0)
                        {
                    // since the list is sorted, if the item is less
                    // than some value that already exists, then we can
                    // exit early
                    break;
                }
            }
        }

        return returnItem;
    }
}
