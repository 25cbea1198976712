package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * A helper for producing browse multilevel indexes
 */
public class BrowseMultiValueMultiLevelInnerIndexHelper
	implements IMultiLevelInnerIndexHelper
{

	/**
	 * Gets an IInnerIndex of the correct type for the right level of the index.
	 */
	public IInnerSubIndex getIndexForLevel( int level, RandomAccessFile indexFile)
	{
		// Levels 0 and 1 are trees that lead to the next level; level 2 is a multi-value linked
		// list.
		switch ( level)
		{
			case 0:
				return new NonTerminalTreeFileInnerSubIndex( indexFile, new IntKeyTreeNonTerminalInnerSubIndexHelper());
			case 1:
				return new NonTerminalTreeFileInnerSubIndex( indexFile, new CharTreeNonTerminalInnerSubIndexHelper());
			case 2:
				return new LinkedListFileInnerSubIndex( indexFile, new BrowseKeyMultiValueTerminalInnerSubIndexHelper());
			default:
				// Only levels 0 to 2 exist.
				throw new IllegalArgumentException();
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
