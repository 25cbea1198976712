package com.zalberio.mapmarker.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * LRUHashMapCache implements a light-weight general purpose cache mechanism
 * which discards the Least Recently Used objects when a user defined item
 * count limit is reached.
 * <p>
 * This cache follows the same structure as LRUFileCache.
 * <p>
 */

public class LRUHashMapCache
{

	///////////////////////////////////////////////////////////////////////////
	// members
	///////////////////////////////////////////////////////////////////////////
	private final int m_maxItems;
	/**
	 * Maps each key to its list node, so look-ups avoid walking the list.
	 */
	private final Map m_cache;

	private CacheEntry m_firstEntry;
	private CacheEntry m_lastEntry;

	///////////////////////////////////////////////////////////////////////////
	// public interface
	///////////////////////////////////////////////////////////////////////////

	/** Initialize the cache mechanism by specifying the cache capacity.  A
	 *  negative capacity is treated as zero, which disables caching.
	 *
	 *  @param maxItems the number of items you want this cache of hold
	 */
	public LRUHashMapCache(int maxItems)
	{
	    // A negative capacity becomes zero.
	    if (maxItems < 0)
		m_maxItems = 0;
	    else
		m_maxItems = maxItems;
		// this is for the enclosed Map HashMap structure
		m_cache = new HashMap(m_maxItems);
	}

	/**
	* Gets the cache entry contained in the LRUHashMapCache's cache.  If the key value is not
	* in the cache, null is returned.
	*
	* @param key the key for the object/entry you want to obtain
	* @return object the object/entry you are attempting to acquire from the cache
	*/
	public Object get(Object key)
	{
		// A key stored with a null value is not told apart from a missing key, since both give
		// null.
		CacheEntry newEntry = (CacheEntry) m_cache.get(key);

		if (newEntry == null)
			return null;

		// swap the new entry to the head of the list if not already there
		if (newEntry != m_firstEntry)
		{
			if (newEntry.m_next != null)
			{
				newEntry.m_next.m_prev = newEntry.m_prev;
			}
			else
			{
				m_lastEntry = newEntry.m_prev;
			}

			newEntry.m_prev.m_next = newEntry.m_next;

			addFirstEntry(newEntry);
		}

		return newEntry.m_obj;
	}

	/** Puts a cache entry into the LRUHashMapCache's internal cache.  If the
	 *  cache is full, the least recently used entry is discarded first.
	 *
	 *  @param key  the key for the object/entry indexing
	 *  @param obj  the object to be cached
	 */
	public void put(Object key, Object obj)
	{
		// disallow empty caches
		if (m_maxItems == 0)
			return;

		// unlink any older node for this key so it is neither kept nor evicted later
		CacheEntry oldEntry = (CacheEntry) m_cache.remove(key);
		if (oldEntry != null)
		{
			if (oldEntry.m_prev != null)
				oldEntry.m_prev.m_next = oldEntry.m_next;
			else
				m_firstEntry = oldEntry.m_next;
			if (oldEntry.m_next != null)
				oldEntry.m_next.m_prev = oldEntry.m_prev;
			else
				m_lastEntry = oldEntry.m_prev;
		}

		// discard last entry in the cache
		if (m_cache.size() == m_maxItems)
		{
			this.removeLastEntry();
		}

		CacheEntry newFirstEntry = new CacheEntry(key, obj);

		addFirstEntry(newFirstEntry);

		// Map entry and list head refer to the same node, which get relies on when relinking.
		m_cache.put(key, newFirstEntry);
	}


	///////////////////////////////////////////////////////////////////////////
	// implementation
	///////////////////////////////////////////////////////////////////////////

    /**
     * Helper function which links the given entry in at the head of the
     * usage list
     * @param newFirstEntry The new first entry
     */

	private void addFirstEntry(CacheEntry newFirstEntry)
	{
		newFirstEntry.m_prev = null;

		if (m_firstEntry != null)
		{
			newFirstEntry.m_next = m_firstEntry;
			m_firstEntry.m_prev = newFirstEntry;
		}
		else
		{
			// must be empty list
			newFirstEntry.m_next = null;
			m_lastEntry = newFirstEntry;
		}
		m_firstEntry = newFirstEntry;
	}

	/**
	 * Helper function which removes the least recently used entry
	 */

	private void removeLastEntry()
	{
	    // Removes by the tail's key; put unlinks any older node for a key, so the tail is
	    // always the node that key maps to.
	    m_cache.remove(m_lastEntry.m_key);

		if (m_lastEntry.m_prev != null)
		{
			m_lastEntry.m_prev.m_next = null;
			m_lastEntry = m_lastEntry.m_prev;
		}
		else
		{
			// must be only one element
			m_firstEntry = null;
			m_lastEntry = null;
		}
	}

	private static class CacheEntry
	{
		private final Object m_key;
		private final Object m_obj;

		private CacheEntry m_next;
		private CacheEntry m_prev;

		private CacheEntry(Object key, Object obj)
		{
			m_next = null;
			m_prev = null;
			m_key = key;
			m_obj = obj;
		}

		public String toString()
		{
			// Debug text only; next and prev are shown as null or not null to avoid printing the
			// whole chain.
			StringBuffer sb = new StringBuffer("key: " + m_key + "\n");
			sb.append("obj: " + m_obj + "\n");
			sb.append("next: " + (m_next == null ? "null\n" : "not null"));
			sb.append("prev: " + (m_prev == null ? "null\n" : "not null"));
			return sb.toString();
		}
	}
}
