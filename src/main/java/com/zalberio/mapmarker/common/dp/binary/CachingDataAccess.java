package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.dp.DataAccessException;

import java.io.IOException;

/**
 * Implementation of {@link IDataAccess} that provides a caching layer on top
 * of an existing data access object.
 * 
 * <b>Must Not be used in threaded contexts</b>
 *
 */
public class CachingDataAccess implements IDataAccess
{
    public static final int DEFAULT_CACHE_SIZE = 20;
    private IDataAccess m_baseAccess;
    private CacheItem [] m_cache;
    
    /**
     * Create a caching data access object with a default cache size and a data access
     * helper to create the underlying data access object
     * @param helper the helper is is being used by
     */
    public CachingDataAccess(IDataAccessHelper helper)
    {
        this(helper, DEFAULT_CACHE_SIZE);
    }
    
    /**
     * Create a caching data access object with the given cache size and a data access
     * helper to create the underlying data access object
     * @param helper the helper is is being used by
     * @param cacheSize
     */
    public CachingDataAccess(IDataAccessHelper helper, int cacheSize)
    {
        this(new OnDemandDataAccess(helper), cacheSize);
    }

    /**
     * Create a caching data access object with a default cache size and the given underlying data access
     * object
     * @param baseAccess the underlying data access object to use
     */
    public CachingDataAccess(IDataAccess baseAccess)
    {
        this(baseAccess, DEFAULT_CACHE_SIZE);
    }
    
    /**
     * Create a caching data access object with the given cache size and the given underlying data access
     * object
     * @param baseAccess the underlying data access object to use
     * @param cacheSize  the size of the cache to use.
     */
    public CachingDataAccess(IDataAccess baseAccess, int cacheSize)
    {
        // The cache has no locking, so it refuses to be built when the engine runs in its
        // threadsafe model.
        if (EngineThreadingModel.isThreadsafe())
        {
            throw new IllegalStateException("Engine must not be in the threadsafe model.");
        }
        m_baseAccess = baseAccess;
        // The cache size must be at least 1, because insert and promote index m_cache.length-1.
        m_cache = new CacheItem[cacheSize];
    }

    public void init(String fileSpec) throws IOException, DataAccessException
    {
        m_baseAccess.init(fileSpec);
    }

    public MMJDataFileMetadata getMetadata()
    {
        return m_baseAccess.getMetadata();
    }

    public Object getRecord(long offset) throws DataAccessException
    {
        Object record = checkCache(offset);
        // A null record from the base access is cached but always looks like a miss, so that
        // offset is fetched again each time.
        if (record == null)
        {
            record = m_baseAccess.getRecord(offset);
            insert(new CacheItem(offset, record));
        }
        return record;
    }


    /**
     * Check the cache for a given offset. If the offset is found,
     * promote it to the top of the list.
     * @param offset the offset in the MMJ blob to look for
     * @return the Object if one is found for the given offset        
     */
    private Object checkCache(long offset)
    {
        // walk the cache
        for (int i=0; i<m_cache.length; i++)
        {
            // Entries fill from index 0 with no gaps, so the first null marks the end of the used
            // slots.
            if (m_cache[i] == null)
            {
                // we are past the last record
                return null;
            }
            else
            {
                // when we find a match, promot it to the top of the list
                if (m_cache[i].match(offset))
                {
                    Object record = m_cache[i].getItem();
                    promote(i);
                    return record;
                }
            }
        }
        
        // walked the list with not a single item
        return null;
    }
    
    /**
     * The cache is kept in most-recently-used order, with the newest at index 0 and the least
     * recently used at the end.
     */
    private void insert(CacheItem item)
    {
        // move the last (oldest) slot to the front, shifting the rest down
        promote(m_cache.length-1);
        // the first slot now holds the evicted item, overwrite it
        m_cache[0] = item;
    }
    
    /**
     * promote an item to the top, cascading back
     * @param index
     */
    private void promote(int index)
    {
        // arraycopy moves entries 0 to index-1 up by one slot, which overwrites the entry at
        // index; it was saved in atIndex first.
        if (index != 0)
        {
            // we are moving up the index.  Surge items down to open slots.
            CacheItem atIndex = m_cache[index];
            // copy the front part of the array
            System.arraycopy(m_cache, 0, m_cache, 1, index);
            // m_cache[0] is now a dupe of 1, m_cache[index] is still the same.
            m_cache[0] = atIndex;
        }
    }
    
    private static class CacheItem
    {
        private long   m_offset;
        private Object m_item;
        
        private CacheItem(long offset, Object item)
        {
            m_offset = offset;
            m_item   = item;
        }
        
        private boolean match(long offset)
        {
            return offset == m_offset;
        }
        
        public Object getItem()
        {
            return m_item;
        }
    }

}
