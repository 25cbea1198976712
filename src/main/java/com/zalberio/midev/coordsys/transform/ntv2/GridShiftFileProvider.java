/*
 * Caches one loaded grid per file name, so each file is parsed at most once between resets. Reads
 * go straight to the concurrent cache. On a miss, a per-name lock lets only one thread load a
 * given file, while different files can load in parallel.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GridShiftFileProvider
{
	private final Map<String, IGrid> m_gridCache = new ConcurrentHashMap<String, IGrid>();
	private final Map<String, Object> m_lockMap = new HashMap<String, Object>();

	void reset()
	{
		synchronized (m_lockMap)
		{
			// Clears both maps together under the lock-map monitor; later requests reload from the
			// resource.
			m_gridCache.clear();
			m_lockMap.clear();
		}
	}

	IGrid getGrid(final String fileName) throws IOException
	{
		IGrid grid = m_gridCache.get(fileName);
		if (grid == null)
		{
			Object lock = getLock(fileName);
			synchronized (lock)
			{
				grid = m_gridCache.get(fileName);
				if (grid == null)
				{
					grid = new GridShiftFile(fileName);
					m_gridCache.put(fileName, grid);
				}
			}
		}
		return grid;
	}

	private Object getLock(final String fileName)
	{
		Object lock = m_lockMap.get(fileName);
		if (lock == null)
		{
			synchronized (m_lockMap)
			{
				lock = m_lockMap.get(fileName);
				if (lock == null)
				{
					lock = new Object();
					m_lockMap.put(fileName, lock);
				}
			}
		}
		return lock;
	}
}
