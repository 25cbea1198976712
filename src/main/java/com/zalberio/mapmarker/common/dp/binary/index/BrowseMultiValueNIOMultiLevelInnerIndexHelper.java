package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * A helper for producing browse multilevel indexes
 */
public class BrowseMultiValueNIOMultiLevelInnerIndexHelper
	implements INIOMultiLevelInnerIndexHelper
{

	/**
	 * Gets an IInnerIndex of the correct type for the right level of the index.
	 */
	public INIOInnerSubIndex getIndexForLevel( int level, RandomAccessDataStream indexFile)
	{
		// Levels 0 and 1 are trees that lead to the next level; level 2 is a multi-value linked
		// list.
		switch ( level)
		{
			case 0:
				return new NonTerminalTreeNIOInnerSubIndex( indexFile, new IntKeyTreeNonTerminalNIOInnerSubIndexHelper());
			case 1:
				return new NonTerminalTreeNIOInnerSubIndex( indexFile, new CharTreeNonTerminalNIOInnerSubIndexHelper());
			case 2:
				return new LinkedListNIOInnerSubIndex( indexFile, new BrowseKeyMultiValueTerminalNIOInnerSubIndexHelper());
			default:
			{
				// Only levels 0 to 2 exist.
				throw new IllegalArgumentException();
			}
		}
	}



	/**
	 * Gets the number of levels in the index.
	 */
	public int getNumberOfLevels()
	{
		// Must match the cases handled in getIndexForLevel.
		return 3;
	}



	public MapMarkerIndexValue getIndexValueType()
  {
	  return null;
  }



	public boolean supportsMultiValue()
  {
	  return true;
  }
}
