/*
 * Keeps up to m_maxItems open SeekableDataInput streams keyed by filename, opening a new one on a
 * miss. A HashMap finds entries by name, while a doubly linked list of CacheEntry nodes records
 * use order, with the most recent at m_firstEntry and the least recent at m_lastEntry. When the
 * cache is full, the tail's stream is closed and dropped before the new one is linked in.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LRUFileCache
{
	private final int m_maxItems;

	private final Map m_cache;

	private CacheEntry m_firstEntry;
	private CacheEntry m_lastEntry;

	LRUFileCache(int maxItems)
	{
		m_maxItems = maxItems;
		m_cache = new HashMap(maxItems);
	}

	public SeekableDataInput get(String filename)  throws IOException
	{
		// A hit is unlinked from its place and relinked at the head. A miss opens the file and
		// caches the stream.
		CacheEntry newEntry = (CacheEntry) m_cache.get(filename);
		if (newEntry == null)
		{
			// make a new stream using the NIO class, read only access
			SeekableDataInput stream = new SeekableDataInputNIO(new File(filename), true);
			put(filename, stream);
			return stream;
		}

		// swap the new entry to the head of the list if not already there
		if (newEntry != m_firstEntry)
		{
			// This node is not the head, so its m_prev is non-null. If the node is the tail, its
			// predecessor becomes the new tail.
			if (newEntry.m_next != null)
			{
				newEntry.m_next.m_prev = newEntry.m_prev;
			}
			else
			{
				m_lastEntry = newEntry.m_prev;
			}

			newEntry.m_prev.m_next = newEntry.m_next;

			this.addFirstEntry(newEntry);
		}
		return newEntry.m_stream;
	}

	private void put(String filename, SeekableDataInput stream) throws IOException
	{
		// Eviction comes before the add, so the count never passes the limit. For example, with 2
		// streams cached and a limit of 2, the tail is closed and removed, and the new entry
		// brings the count back to 2.
		if (m_cache.size() == m_maxItems)
		{
			removeLastEntry();
		}

		CacheEntry newFirstEntry = new CacheEntry(filename, stream);

		addFirstEntry(newFirstEntry);

		m_cache.put(filename, newFirstEntry);
	}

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

	private void removeLastEntry() throws IOException
	{
		m_lastEntry.m_stream.close();

		// The tail's filename is its map key, so the map and the list shrink together.
		m_cache.remove(m_lastEntry.m_filename);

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
		private final String m_filename;	// key
		private final SeekableDataInput m_stream;	// obj

		private CacheEntry m_next = null;
		private CacheEntry m_prev = null;

		private CacheEntry(String filename, SeekableDataInput stream)
		{
			m_filename = filename;
			m_stream = stream;
		}
	}
}
