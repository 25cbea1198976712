/*
 * Returns a data file input for a key and fills the caller's metadata object from a shared cache
 * sized by maxItems. On a cache miss the metadata is read from the start of the file, and the
 * caller's object itself is stored as the cached entry.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.LRUHashMapCache;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public class StreetMetaDataCache {
	
		private final LRUHashMapCache m_metadatas;
		
		public StreetMetaDataCache(int maxItems) {
			m_metadatas = new LRUHashMapCache(maxItems);
		}
		
		
		public SeekableDataInput getDataFile(String key, MMJDataFileMetadata sm) throws IOException {
			SeekableDataInput result = FileProviderFactory.getFileProvider().get(key);
			
			// Lookup, read and insert share one lock, so two threads missing on the same key
			// cannot both read it; the file provider call is made outside the lock.
			synchronized(m_metadatas) {
				MMJDataFileMetadata metaData = (MMJDataFileMetadata)m_metadatas.get(key); 
				if (metaData != null) {
					if (sm != metaData)
						sm.shallowCopy(metaData);
				} else {
					result.seek(0);
					sm.read(result);
					m_metadatas.put(key, sm);
				}
			}
			return result;
		}
		
		

}
