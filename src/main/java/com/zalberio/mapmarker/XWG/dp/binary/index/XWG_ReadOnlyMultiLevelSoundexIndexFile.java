package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.ReadOnlyTreeSubIndex;

/**
 * An index that organizes data by country id, type, first character and numeric value (from Soundex algorithm)
 */
public class XWG_ReadOnlyMultiLevelSoundexIndexFile extends MapMarkerMultiLevelReadOnlyIndexFile
{
	/**
	 * Default constructor.
	 */
	public XWG_ReadOnlyMultiLevelSoundexIndexFile()
	{
		// Reads files laid out as XWG_MultiLevelSoundexIndexFile writes them.
		super(new XWG_MultiLevelSoundexReadOnlyIndexFileHelper());
	}
	
	private static final class XWG_MultiLevelSoundexReadOnlyIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
	{
		public IReadOnlySubIndex getSubIndexAt(int level) 
		{
			// Must match the writer's level order exactly: country, type, first char, numeric
			// value.
			switch (level)
			{
				case 0:
				{
					return new CountryCodeSubIndex();				
				}
				case 1:
				{
					return new TypeSubIndex();				
				}
				case 2:
				{
					return new FirstCharSubIndex();
				}
				case 3:
				{
					return new NumericValueSubIndex();
				}
				default:
				{
					// Levels outside 0 to 3 have no sub index.
					return null;
				}
			}
		}		
	}
	
	/**
	 * Abstract sub index class. Abstracts isTerminal and getIndexValueType
	 */
	private static abstract class AbstractNonTerminalSubIndex extends ReadOnlyTreeSubIndex
	{
		/**
		 * Gets the object that reads the value from the index.
		 * @return The object to read the value for this sub index from reading the index
		 */
		public Object getIndexValueType()
		{
			// Non-terminal entries point on to the next level's sub index.
			return new MapMarkerNextIndexValue();
		}
		
		/**
		 * These sub indexes are never the terminal level of the index, so this always returns false.
		 * @return Always returns false
		 */
		public boolean isTerminal()
		{
			return false;
		}
	}
	
	/**
	 * Second level sub index
	 */
	private static final class TypeSubIndex extends AbstractNonTerminalSubIndex
	{
		/**
		 * Getter for the key of this sub index.
		 * @return The key object that reads the key from the index.
		 */
		public MapMarkerIndexKey getIndexKeyType() 
		{
			// Key type byte, set to 1 by the postinfo indexer.
			return new ByteSubIndexKey();
		}
	}
	

	/**
	 * First char sub index
	 */
	private static final class FirstCharSubIndex extends AbstractNonTerminalSubIndex
	{
		/**
		 * Getter for the key of this sub index.
		 * @return The key object that reads the key from the index.
		 */
		public MapMarkerIndexKey getIndexKeyType() 
		{
			return new MapMarkerCharSubIndexKey();
		}
	}
	
	
	/**
	 * Fourth level sub index
	 */
	private static final class NumericValueSubIndex extends ReadOnlyTreeSubIndex
	{
		/**
		 * Getter for the key of this sub index.
		 * @return The key object that reads the key from the index.
		 */
		public MapMarkerIndexKey getIndexKeyType() 
		{
			return new MapMarkerIntSubIndexKey();
		}

		/**
		 * Gets the object to store the value for this index.
		 * @return The object to store the value for this sub index
		 */
		public Object getIndexValueType() 
		{
			// One key may map to many data pointers.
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
	private static final class CountryCodeSubIndex extends AbstractNonTerminalSubIndex
	{
		/**
		 * Gets the sub index key appropriate for push/pop operations on this index
		 * @return The XWG Soundex Country Code sub index key
		 */
		public MapMarkerIndexKey getIndexKeyType() 
		{
			// Int country code; unresolved countries are stored as -1.
			return new MapMarkerIntSubIndexKey();
		}
	}
}
