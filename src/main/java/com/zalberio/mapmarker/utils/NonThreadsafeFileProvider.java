/*
 * Serves files from a single ten-entry LRUFileCache with no synchronization; release does nothing,
 * so the cache keeps ownership of each file.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;

class NonThreadsafeFileProvider implements IFileProvider {

    private static final int m_cacheSize = 10;
    
    private LRUFileCache m_cache = new LRUFileCache(m_cacheSize);

    public SeekableDataInput get(String filename ) throws IOException {
        return m_cache.get(filename);
    }

    public void release(SeekableDataInput file){
        //do nothing
    }

}
