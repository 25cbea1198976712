package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An index that organizes data by country id, type, first character and numeric value (from Soundex algorithm)
 */
public class XWG_MultiLevelSoundexIndexFile extends MapMarkerBinaryMultiLevelIndexFile
{
	/**
	 * Default constructor.
	 */
	public XWG_MultiLevelSoundexIndexFile()
	{
		super();
		// The first level has not been read yet; it is read on demand later.
		this.m_firstLevelRead = false;
	}
	
	/**
	 * Access the metadata for this index file type
	 * @return The metadata for this index file 
	 */
	public MapMarkerIndexFileMetadata getIndexMetadataType() 
	{
		return new MapMarkerMultiLevelIndexFileMetadata();
	}
	
	/**
	 * Get the index object at a given location.
	 * @param level The level of the new sub index in case of non-terminal indexes.
	 * @param indexOrigin	The origin of the index to read.
	 * @param indexToRead	Whether the index should be read. Note this is only applicable for terminal objects. 
	 * If true then the index data is actually read from whence provided, otherwise only the sub index at the given location is returned.
	 * @return The index object at the given file location. Returns null if the level is unknown.
	 * @throws IOException Thrown if a low level i/o problem occurs.
	 */
	public MapMarkerSubIndex getIndexAt(int level, long indexOrigin, boolean indexToRead) throws IOException
	{
		// Level numbers follow the key order in XWG_MultiLevelSoundexIndexKey: country code, type,
		// first char, numeric value. Reordering here without the key and the read-only helper
		// makes written and read indexes disagree.
		switch (level)
		{
			case 0:
			{
				return new CountryCodeSubIndex(indexOrigin, this.file, indexToRead);				
			}
			case 1:
			{
				return new TypeSubIndex(indexOrigin, this.file, indexToRead);				
			}
			case 2:
			{
				return new FirstCharSubIndex(indexOrigin, this.file, indexToRead);
			}
			case 3:
			{
				return new NumericValueSubIndex(indexOrigin, this.file, indexToRead);
			}
			default:
			{
				// Any level outside 0 to 3 has no sub index, so callers must treat null as the end
				// of the tree.
				return null;
			}
		}
	}
	
	/**
	 * Create an index object at a given location for the sole purpose of writing new information to the index.
	 * @param level The appropriate level for the new sub index.
	 * @return The empty index for writing to the index file.
	 */
	public MapMarkerSubIndex createIndexAt(int level)
	{
		// Must map levels exactly as getIndexAt does, or a sub index written at one level is read
		// back with another key type.
		switch (level)
		{
			case 0:
			{
				return new CountryCodeSubIndex(this.file);				
			}
			case 1:
			{
				return new TypeSubIndex(this.file);				
			}
			case 2:
			{
				return new FirstCharSubIndex(this.file);
			}
			case 3:
			{
				return new NumericValueSubIndex(this.file);
			}
			default:
			{
				// Levels outside 0 to 3 yield null; the index has exactly four levels.
				return null;
			}
		}
	}
	
	/**
	 * Second level sub index
	 */
	private static final class TypeSubIndex extends MapMarkerTreeSubIndex
	{
		/**
		 * Constructor
		 * @param indexFile file to be written to when flush is called
		 */
		TypeSubIndex(RandomAccessFile indexFile)
		{
			super(indexFile);
			// Non-terminal: each entry points on to the next level rather than holding record
			// pointers.
			this.m_isTerminal = false;
		}
		
		
		/**
		 * Constructor for reading
		 * @param indexOrigin The index origin point
		 * @param indexFile The index file to read the sub index from
		 * @param readIndex Whether the index should be read in fully or not.
		 * @throws IOException Thrown if a low level i/o problem occurs.
		 */
		TypeSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readIndex) throws IOException
		{
			super(indexOrigin, indexFile, readIndex);
		}

		
		/**
		 * Gets the sub index key appropriate for push/pop operations on this index
		 * @return The XWG key type sub index key
		 */
		@Override
		public MapMarkerIndexKey getSubIndexKey() 
		{
			// Keyed by one byte, matching the key type set by the indexer before writing.
			return new ByteSubIndexKey();
		}

		/**
		 * Gets the object to store the value for this index.
		 * @return The object to store the value for this sub index
		 */
		public Object getSubIndexValue() 
		{
			// Value is the position of the next level's sub index, not data.
			return new MapMarkerNextIndexValue();		
		}
	}
	

	/**
	 * First char sub index
	 */
	private static final class FirstCharSubIndex extends MapMarkerTreeSubIndex
	{
		/**
		 * Constructor
		 * @param indexFile file to be written to when flush is called
		 */
		FirstCharSubIndex(RandomAccessFile indexFile)
		{
			super(indexFile);
			this.m_isTerminal = false;
		}
		
		
		/**
		 * Constructor for reading
		 * @param indexOrigin The index origin point
		 * @param indexFile The index file to read the sub index from
		 * @param readIndex Whether the index should be read in fully or not.
		 * @throws IOException Thrown if a low level i/o problem occurs.
		 */
		FirstCharSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readIndex) throws IOException
		{
			super(indexOrigin, indexFile, readIndex);
		}

		
		/**
		 * Gets the sub index key appropriate for push/pop operations on this index
		 * @return The XWG First Character sub index key
		 */
		@Override
		public MapMarkerIndexKey getSubIndexKey() 
		{
			// Keyed by the first character of the soundex key.
			return new MapMarkerCharSubIndexKey();
		}

		/**
		 * Gets the object to store the value for this index.
		 * @return The object to store the value for this sub index
		 */
		public Object getSubIndexValue() 
		{
			return new MapMarkerNextIndexValue();		
		}
	}
	
	
	/**
	 * Fourth level sub index
	 */
	private static final class NumericValueSubIndex extends MapMarkerTreeSubIndex
	{
		/**
		 * Constructor
		 * @param indexFile file to be written to when flush is called
		 */
		NumericValueSubIndex(RandomAccessFile indexFile)
		{
			// m_isTerminal is not cleared here; isTerminal is overridden to return true instead.
			super(indexFile);
		}
		
		
		/**
		 * Constructor for reading
		 * @param indexOrigin The index origin point
		 * @param indexFile The index file to read the sub index from
		 * @param readIndex Whether the index should be read in fully or not.
		 * @throws IOException Thrown if a low level i/o problem occurs.
		 */
		NumericValueSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readIndex) throws IOException
		{
			super(indexOrigin, indexFile, readIndex);
		}

		
		/**
		 * Gets the sub index key appropriate for push/pop operations on this index
		 * @return The XWG Numeric Value sub index key
		 */
		@Override
		public MapMarkerIndexKey getSubIndexKey() 
		{
			// Keyed by the soundex numeric value, the last part of the composite key.
			return new MapMarkerIntSubIndexKey();
		}

		/**
		 * Gets the object to store the value for this index.
		 * @return The object to store the value for this sub index
		 */
		public Object getSubIndexValue() 
		{
			// Terminal entries hold many values, since several records can share one full key.
			return new MapMarkerIndexMultiValue();		
		}

		/**
		 * The numeric value sub index is the terminal level in this multilevel index
		 * @return Always returns true
		 */
		public boolean isTerminal() 
		{
			return true;
		}
	}
	

	/**
	 * First level sub index
	 */
	private static final class CountryCodeSubIndex extends MapMarkerTreeSubIndex
	{
		/**
		 * Constructor
		 * @param indexFile file to be written to when flush is called
		 */
		CountryCodeSubIndex(RandomAccessFile indexFile)
		{
			super(indexFile);
			// The country level is the root and always leads on to the type level.
			this.m_isTerminal = false;
		}
		
		
		/**
		 * Constructor for reading
		 * @param indexOrigin The index origin point
		 * @param indexFile The index file to read the sub index from
		 * @param readIndex Whether the index should be read in fully or not.
		 * @throws IOException Thrown if a low level i/o problem occurs.
		 */
		CountryCodeSubIndex(long indexOrigin, RandomAccessFile indexFile, boolean readIndex) throws IOException
		{
			super(indexOrigin, indexFile, readIndex);
		}

		
		/**
		 * Gets the sub index key appropriate for push/pop operations on this index
		 * @return The XWG Soundex Country Code sub index key
		 */
		@Override
		public MapMarkerIndexKey getSubIndexKey() 
		{
			// Country codes are stored as ints; the indexer uses -1 when no numeric code is found.
			return new MapMarkerIntSubIndexKey();
		}

		/**
		 * Gets the object to store the value for this index.
		 * @return The object to store the value for this sub index
		 */
		public Object getSubIndexValue() 
		{
			return new MapMarkerNextIndexValue();		
		}
	}
}
