package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

/**
 * The interface to be implemented by an index structure.
 */
public abstract class MapMarkerSubIndex
{
    /**
     * All reads lock on this file, so indexes sharing it do not move each other's file pointer
     * mid-read.
     */
    protected RandomAccessFile m_indexFile;
    protected long m_indexOrigin; // where the index will start in the index file
    protected boolean m_readFully;
    protected boolean m_isTerminal;
    private List m_nextIndexLinks;

    /**
     * Construct an index structure based on the given parameters.
     * @param indexFile the file the index structure will be written to.
     */
    public MapMarkerSubIndex(RandomAccessFile indexFile)
    {
        m_indexFile = indexFile;
        // -1 marks an index built in memory that has no place in the file yet.
        m_indexOrigin = -1;
        m_readFully = false;
        // Defaults to leaf; subclasses set this after super() returns.
        m_isTerminal = true;
    }

    /**
     * Construct an index structure based on the given parameters.
     * @param indexOrigin the location of the index object within the file.
     * @param indexFile the file the index structure reside in.
     * @param readFully indicates whether the index should load all the data into memory.
     */
    public MapMarkerSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readFully)
    {
        m_indexOrigin = indexOrigin;
        m_indexFile = indexFile;
        m_readFully = readFully;
        // Subclass constructors that read during super() see this default, not their own later
        // setting.
        m_isTerminal = true;
    }

    /**
     * @return whether this is a leaf node in the structure
     */
    public boolean isTerminal()
    {
        return m_isTerminal;
    }

    /**
     * @return -1 as the offset for a sub index.
     */
    public long getIndexOffset()
    {
        // Always -1, whatever the origin is.
        return -1;
    }

    /**
     * Method to insert the given key value pair into the index structure
     * in memory.  The index is not actually written to 
     * the index file until the write method is called.
     * If the index structure does not yet exist, then this
     * call creates a new empty structure.
     * @param key A non-null instance of the implementation of the container's
     *            key.
     * @param value a non-null instance of the implementation of the container's
     *              value.
     * @return a reference to the item that was just inserted.
     * @exception DuplicateKeyException if the key is not allowed to be duplicated.
     */
    public abstract MapMarkerSubIndexItem insert(MapMarkerIndexKey key, MapMarkerIndexValue value) throws DuplicateKeyException;

   /**
     * Method called to retrieve the value information for a mapping of
     * a key (ie a search key).
     * @param key the search key to find some value(s) for.
     * @return an object containing the value information for the given key if it
     *           exists otherwise null.
     */
    public abstract Object search(MapMarkerIndexKey key) throws IOException;

   /**
    * Method to search for an item with the given key in the index in memory.
    * @param key the search key to find an item for
    * @return an item object for the given key/value pair in memory if it
    *         exists otherwise null.
    */
    public abstract MapMarkerSubIndexItem searchForItem(MapMarkerIndexKey key);

    /**
     * Implementation specific method that is responsible for writing
     * the in memory index to the end of the reference index file.
     * Subclasses provide the actual implementation for this method.
     * @return a reference to the start of the index that was just written.
     * @exception IOException if an I/O error occurs writing to the index file.
     */
    public abstract long write() throws IOException;

    /**
     * The list is created on first use, so getSubIndexLinks returns null until a link is added.
     */
    protected void addSubIndexLink(Object link)
    {
        if (m_nextIndexLinks == null)
        {
            m_nextIndexLinks = new LinkedList();
        }

        m_nextIndexLinks.add(link);
    }

    protected List getSubIndexLinks()
    {
        return m_nextIndexLinks;
    }

    /**
     * @return an an implementation dependent instance of the container's key
     */
    protected abstract Comparable getSubIndexKey();

    /**
     * @return an implementation dependent instance of the container's value
     */
    protected abstract Object getSubIndexValue();

    /**
     * @return an implementation dependent instance of an item held
     *         within the container.
     */
    protected abstract MapMarkerSubIndexItem getIndexItem();

    /**
     * @param key an instance of the container's key
     * @param value an instance of the container's value
     * @return an implementation dependent instance of an item held
     *         within the container with the given key and value.
     */
    protected abstract MapMarkerSubIndexItem getIndexItem(Comparable key, Object value);
}
