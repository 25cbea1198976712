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
 * Read-only variant without the country level: type, first char, numeric value are levels 0 to 2.
 */
public class XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile extends
		MapMarkerMultiLevelReadOnlyIndexFile {

	public XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile()
	{
		super(new XWG_MultiLevelSoundexReadOnlyIndexFileHelper());
	}
	
	private static final class XWG_MultiLevelSoundexReadOnlyIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
	{
		public IReadOnlySubIndex getSubIndexAt(int level) 
		{
			// Levels are one lower than in the country index; this reader fits only files written
			// without the country level.
			switch (level)
			{
				case 0:
				{
					return new TypeSubIndex();				
				}
				case 1:
				{
					return new FirstCharSubIndex();
				}
				case 2:
				{
					return new NumericValueSubIndex();
				}
				default:
				{
					// Levels beyond 2 have no sub index.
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
			// Non-terminal entries hold the position of the next level.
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
	 * First level sub index
	 */
	private static final class TypeSubIndex extends AbstractNonTerminalSubIndex
	{
		/**
		 * Getter for the key of this sub index.
		 * @return The key object that reads the key from the index.
		 */
		public MapMarkerIndexKey getIndexKeyType() 
		{
			// One-byte key type, the root level of this index.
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
	 * Third level sub index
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
			// Terminal values list all data pointers sharing a key.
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
	
}
