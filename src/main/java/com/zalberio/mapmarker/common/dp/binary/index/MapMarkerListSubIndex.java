package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements a simple index structure within
 * the index file.  Links are stored as the location of
 * the index structure that will be loaded next.
 * Services are provided for creating an index structure
 * in memory and writing an index structure out to a file.
 * No provision for updating/inserting to an existing
 * index structure in a file has yet been implemented.
 */
public abstract class MapMarkerListSubIndex extends MapMarkerSubIndex
{
    protected List m_list; // the list
    protected boolean m_sorted; // whether the list has been sorted yet

    public MapMarkerListSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully) throws IOException
    {
        super(indexOrigin, indexFile, readFully);
        // create the list
        m_list = null;
        m_sorted = true;

        if (m_readFully == true)
        {
            readFully();
        }
    }

    public MapMarkerListSubIndex(RandomAccessFile indexFile)
    {
        super(indexFile);
        // create the list
        m_list = null;
        m_sorted = true;
    }

    /**
     * Method to insert the given key value pair into the index structure
     * in memory.  If the index structure does not yet exist, then this
     * call creates a new empty structure.  If the key is already present,
     * a terminal index throws an exception, otherwise the existing entry
     * is kept and returned, and the new item is not added.
     * @param key A non-null instance of the implementation of the container's
     *            key.
     * @param value a non-null instance of the implementation of the container's
     *              value.
     * @return a reference to the item that was just inserted, or to the item already held for the key.
     * @exception DuplicateKeyException if the key already exists in a terminal index.
     */
    public MapMarkerSubIndexItem insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws DuplicateKeyException
    {
        // The item is built before any duplicate check; it is dropped when the key is already held.
        MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) getIndexItem(key, value);

        // The first insert only creates the list; a one-item list stays sorted, so m_sorted is not
        // cleared.
        if (m_list == null)
        {
            m_list = new LinkedList();
        }
        else
        {
            MapMarkerSubIndexItem previousItem = searchForItem(key);
            // if we have the item, then throw an exception that
            // duplicates are not allowed if requested
            if (previousItem != null)
            {
                if (m_isTerminal)
                {
                    throw new DuplicateKeyException("Duplicate key found: " + key);
                }

                // A non-terminal index keeps the existing entry and returns it, so the caller
                // reaches the child index already stored under the key.
                return previousItem;
            }
            // Appending breaks sort order, so the next search or write sorts again first.
            m_sorted = false;
        }

        // add the item to the end of the list
        m_list.add(item);

        return item;
    }

    private void readFully() throws IOException
    {
        // The loaded items replace any in-memory list.
        m_list = new LinkedList();

        // lock the index file for the duration of the read request
        synchronized(m_indexFile)
        {
            // seek to the start of the index list
            m_indexFile.seek(m_indexOrigin);

            // get the number of items in the file
            short itemCount = m_indexFile.readShort();

            for (int i = 0; i < itemCount; i++)
            {
                MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) getIndexItem();

                item.read(m_indexFile);

                m_list.add(item);
            }
        }

        // Items are not assumed to be stored in order, so the first search sorts them.
        m_sorted = false;
    }

    protected void sort()
    {
        // Skipping the sort when already sorted keeps repeated searches from re-sorting the whole
        // list.
        if (m_sorted) return;

        // sort the list of elements
        Collections.sort(m_list);
        m_sorted = true;
    }

    /**
     * Implementation specific method that is responsible for writing
     * the in memory index to the end of the reference index file.
     * @return a reference to the start of the index that was just written.
     * @exception IOException if an I/O error occurs writing to the index file.
     */
    public long write() throws IOException
    {
        // get the location of the end of the
        // index file
        m_indexFile.seek(m_indexFile.length());

        // The index starts at the current end of file; this offset is what the parent stores as
        // its link.
        long offset = m_indexFile.getFilePointer();

        if (m_isTerminal)
        {
            // no sub index items...just write out the values at this level
            m_indexFile.writeShort(m_list.size());

            // might not have sorted list - if not then sort
            sort();

            Iterator listIterator = m_list.iterator();

            while (listIterator.hasNext())
            {
                MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) listIterator.next();
                item.write(m_indexFile);
            }
        }
        else
        {
            // The count is written first so the slot sits at offset; child indexes are written
            // after it, through the links added below.
            m_indexFile.writeShort(m_list.size());

            // might not have sorted list - if not then sort
            sort();

            // need to create the elements and write them out separately
            int i = 0;
            Iterator listIterator = m_list.iterator();
            MapMarkerListSubIndexItem[] newItems = new MapMarkerListSubIndexItem[m_list.size()];

            while (listIterator.hasNext())
            {
                MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) listIterator.next();
                // Each child item takes a fresh link value from getSubIndexValue instead of the
                // in-memory value.
                newItems[i] = new MapMarkerListSubIndexItem(item.getKey(), getSubIndexValue());
                MapMarkerSubIndexNextIndexValue newValue = (MapMarkerSubIndexNextIndexValue) newItems[i].getValue();
                // the link holds the sub-index that was the item's value; the multi-level file
                // writes it later and stores its offset through the link
                newValue.setSubIndex(item.getValue());
                newItems[i].setValue(newValue);
                addSubIndexLink(newValue);
                i++;
            }

            // set the file pointer back to the start for this new index
            // after 2 bytes for the number of items
            m_indexFile.seek(offset);
            // Skips the 2-byte count so the items overwrite the space after it; this relies on
            // each item having a fixed written size.
            m_indexFile.skipBytes(2);

            // write all the children out
            for (i = 0; i < newItems.length; i++)
            {
                newItems[i].write(m_indexFile);
            }
        }

        // Callers store this offset to find the index again with getIndexAt.
        return offset;
    }

   /**
    * Method to search for an item with the given key in the index in memory.
    * @param key the search key to find an item for
    * @return an item object for the given key/value pair in memory if it
    *         exists otherwise null.
    */
    public MapMarkerSubIndexItem searchForItem(MapMarkerIndexKey key)
    {
        // A new index that has had no insert has no list, so the search finds nothing.
        if (m_list == null)
        {
            return null;
        }

        return searchList(key);
    }

    /**
     * Method to search for an item with the given key in the index (can be either
     * in memory or actually on the file).
     * @param key The key value to search for.
     * @return an object containing the value information for the given key if it
     *           exists otherwise null.
     * @exception IOException if an I/O error occurs reading form the index
     * file.
     */
    public Object search(MapMarkerIndexKey key) throws IOException
    {
        MapMarkerSubIndexItem item = null;

        // A fully read index searches memory; otherwise each search reads items from the file.
        if (m_readFully)
        {
            item = searchList(key);
            if (item == null)
            {
                return null;
            }

            return item.getValue();
        }

        item = searchFile(key);
        if (item == null)
        {
            return null;
        }

        return item.getValue();
    }

    protected MapMarkerSubIndexItem searchList(MapMarkerIndexKey key)
    {
        // ensure that the list is sorted
        sort();

        MapMarkerListSubIndexItem item;
        int keyRelation;

        Iterator listIterator = m_list.iterator();

        while (listIterator.hasNext())
        {
            item = (MapMarkerListSubIndexItem) listIterator.next();
            // The early exit is only valid because sort() ran first.
            keyRelation = key.compareTo(item.getKey());
            if (keyRelation == 0)
                        {
                            return item;
            }
            else if (keyRelation < 0)
                        {
                // since the list is sorted, if the item is less
                // than some value that already exists, then we can
                // exit early
                            return null;
            }
        }

        return null;
    }

    protected MapMarkerSubIndexItem searchFile(MapMarkerIndexKey key) throws IOException
    {
        // One item object is reused for every read, so the returned item holds the last read key
        // and value.
        MapMarkerListSubIndexItem item = (MapMarkerListSubIndexItem) getIndexItem();
        int keyRelation;

        // lock the index file for the duration of the read request
        synchronized(m_indexFile)
        {
            // seek to the start of the index list
            m_indexFile.seek(m_indexOrigin);

            // get the number of items in the file
            short itemCount = m_indexFile.readShort();

            // Stops when the search key is less than an item read, since items on file are in
            // ascending order.
            for (int i = 0; i < itemCount; i++)
            {
                item.read(m_indexFile);
                keyRelation = key.compareTo(item.getKey());
                if (keyRelation == 0)
                            {
                                return item;
                }
                else if (keyRelation < 0)
                            {
                    // stop searching once the search key is less
                    // than the item read
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * @return a new index item using the default key and value
     */
    public MapMarkerSubIndexItem getIndexItem()
    {
        return new MapMarkerListSubIndexItem(getSubIndexKey(), getSubIndexValue());
    }

    /**
     * @return a new index item using the given key and value
     */
    public MapMarkerSubIndexItem getIndexItem(Comparable key, Object value)
    {
        return new MapMarkerListSubIndexItem(key, value);
    }
}
