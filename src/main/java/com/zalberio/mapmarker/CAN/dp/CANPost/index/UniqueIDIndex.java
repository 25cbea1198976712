/*
 * Looks up stored values for a two-part ID: a first-level tree keyed by a byte links to
 * second-level trees keyed by an int, whose entries hold chains of ReferenceValue. search walks
 * the levels in order, opening each sub-index at the link found by the previous level and
 * searching it with that level's part of the key. A missing or non-link result at any step yields
 * null. The nested Helper picks the sub-index class for each level, and TerminalLevel gathers
 * every value chained from the matching entry.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.AbstractTreeNIOInnerSubIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.AbstractTreeNonTerminalNIOInnerSubIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INIOInnerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.INIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.ISearchableNIOInnerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.InnerIndexLink;
import com.zalberio.mapmarker.common.dp.binary.index.InnerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelNIOInnerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexItem;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexLink;
import com.zalberio.mapmarker.common.dp.binary.index.NonTerminalTreeNIOInnerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.TreeNIOInnerSubIndex;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 * Index that is capable of storing a two level indexing scheme.  The first level
 * is keyed on the first character of the ID; the second level is keyed on the
 * number formed by the remaining characters.  Each of the second level
 * inner index values is a ReferenceValue, giving the offset into the Data file where
 * the full record is stored. 
 */
public class UniqueIDIndex extends MultiLevelNIOInnerIndex
{
	public UniqueIDIndex(RandomAccessDataStream dataStream)
	{
		// The Helper passed here fixes the level count at two and decides which sub-index class is
		// built for each level during search.
		super(dataStream,new Helper());
	}
	
	/**
	 * Search this index for the value associated with this key.  
	 *
	 * @param key key to search for
	 *
	 * @return MapMarkerIndexValue associated with key or null if entry doesn't exist
	 *
	 * @exception IndexAccessException encapsulates any I/O error that occurs during the operation
	 */
	public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IndexAccessException
	{
		INIOMultiLevelInnerIndexHelper helper = (INIOMultiLevelInnerIndexHelper)getHelper();
		// The cast requires a multi-level key; with UniqueIDIndexKey("A123"), level 0 is the byte
		// of 'A' and level 1 is the int 123.
		MapMarkerMultiLevelIndexKey multiKey = (MapMarkerMultiLevelIndexKey)key;
		INIOInnerSubIndex currentLevel = null;
		NIOInnerIndexLink link = getLinkToFirstLevel();

		int i=0;

		// With LEVELS = 2 this loop runs only for i = 0, leaving i = 1 for the terminal step
		// below.
		for(i=0; i<helper.getNumberOfLevels() - 1; i++)
		{
			currentLevel = helper.getIndexForLevel(i,getIndexFile());
			
			if((link != null)&&(link.isLink()))
			{	
				// access the current level's index
				currentLevel.access(link);

				// search for the next link.
				link = ((ISearchableNIOInnerIndex)currentLevel).search(multiKey.getKeyAt(i));
			}
			else return null;
		}

		// The last level is handled outside the loop because its matching item, not a link to
		// another sub-index, is what gets returned.
		if((link != null)&&(link.isLink()))
		{
			currentLevel = helper.getIndexForLevel(i,getIndexFile());
			currentLevel.access(link);
			link = ((ISearchableNIOInnerIndex)currentLevel).search(multiKey.getKeyAt(i));
		}
		else return null;

		if((link != null)&&(link.isLink()))
		{
			try{
				// The cast holds because Helper builds a TerminalLevel for level 1, the last
				// level.
				NIOInnerIndexItem item = ((TerminalLevel)currentLevel).getItemAt(link);
				return ((TerminalLevel)currentLevel).getValueFor(item);
			}catch(IOException IOEx)
			{
				// I/O failures while reading the item or its value chain are wrapped so callers
				// see only IndexAccessException.
				throw new IndexAccessException(IndexAccessException.ACCESS, IOEx);
			}
		}

		return null;
	}
	
	private static class Helper implements INIOMultiLevelInnerIndexHelper
	{
		///////////////////////////////////////////////////////////////////////////////
		// static information
		private static final int LEVELS = 2;

		public INIOInnerSubIndex getIndexForLevel(int level, RandomAccessDataStream dataStream)
		{
			switch(level)
			{
				case 0: return new NonTerminalTreeNIOInnerSubIndex(dataStream,new FirstLevelHelper());
				case 1: return new TerminalLevel(dataStream, new TerminalHelper());
				// Levels outside 0 and 1 have no sub-index, so such a level would make search fail
				// when it calls access.
				default: return null;
			}
		}
		
		public int getNumberOfLevels()
		{ return LEVELS; }

		public boolean supportsMultiValue() { return true; }
		public MapMarkerIndexValue getIndexValueType() { return null; }
	}


	private static class FirstLevelHelper extends AbstractTreeNonTerminalNIOInnerSubIndexHelper
	{
		public MapMarkerIndexKey getIndexKeyType() { return new ByteSubIndexKey(); }
	}

	/**
	 * The terminal sub-index, which turns a found entry into the value or values stored for that
	 * key.
	 */
	private static class TerminalLevel extends TreeNIOInnerSubIndex
	{
		public TerminalLevel(RandomAccessDataStream dataStream, INIOInnerIndexHelper helper)
		{
			super(dataStream, helper);
		}
		
		protected ComplexMultiIndexValue getComplexIndexValue()
		{
			return new ComplexMultiIndexValue()
				{
					// The value type comes from the helper, which for this index is TerminalHelper
					// and so gives ReferenceValue.
					protected MapMarkerIndexValue getValueType()
					{
						return getHelper().getIndexValueType();
					}
				};
		}
		
		public MapMarkerIndexValue getValueFor(NIOInnerIndexItem item) throws java.io.IOException, IndexAccessException
		{
			// TerminalHelper always returns true here, so in this index the result is always a
			// ComplexMultiIndexValue.
			if(getHelper().supportsMultiValue())
			{
				ComplexMultiIndexValue multiValue = getComplexIndexValue();

				// The entry's own value comes first; further values for the same key are reached
				// by following next-value links.
				multiValue.addValue(item.getValue().getValue());
				NIOInnerIndexLink link = (NIOInnerIndexLink)item.getValue().getNextValueLink();
				// The chain ends at the first next-value link that is not a link; one value with
				// no successor gives a one-element result.
				while(link.isLink())
				{
					InnerIndexValue value = getValueAt(link);
					multiValue.addValue(value.getValue());

					link = (NIOInnerIndexLink)value.getNextValueLink();
				}
				return multiValue;
			}
			else
			{
				return item.getValue().getValue();
			}
		}


		public NIOInnerIndexItem getItemAt(InnerIndexLink link) throws java.io.IOException
		{ return super.getItemAt(link); }


	}

	private static class TerminalHelper extends AbstractTreeNIOInnerSubIndexHelper
	{
		public MapMarkerIndexKey getIndexKeyType()
		{
			// Second-level keys are ints, which matches the numeric part of the ID parsed in
			// UniqueIDIndexKey.
			return new MapMarkerIntSubIndexKey();
		}

		public boolean supportsMultiValue() { return true; }

		public MapMarkerIndexValue getIndexValueType()
		{
			return new ReferenceValue();
		}
	}
}
