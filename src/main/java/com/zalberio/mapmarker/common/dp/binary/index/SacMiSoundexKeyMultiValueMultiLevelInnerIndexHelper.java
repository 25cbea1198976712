package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

/**
 * Index helper for the Sac Mi indices: two non-terminal levels (int keys, then char keys) above a terminal level with
 * int keys and multiple values.
 */
public class SacMiSoundexKeyMultiValueMultiLevelInnerIndexHelper implements IMultiLevelInnerIndexHelper
{
	public IInnerSubIndex getIndexForLevel( int level, RandomAccessFile file )
	{
		IInnerSubIndex index;

		// Levels 0 and 1 hand out next-level links; only level 2 takes inserts. The valid levels
		// are 0 to getNumberOfLevels() - 1.
		switch( level )
		{
			case 0:
				index = new NonTerminalTreeFileInnerSubIndex(
						file,
						new IntKeyTreeNonTerminalInnerSubIndexHelper());
				break;

			case 1:
				index = new NonTerminalTreeFileInnerSubIndex(
						file,
						new CharTreeNonTerminalInnerSubIndexHelper());
				break;

			case 2:
				index = new TreeFileInnerSubIndex(
						file,
						new IntKeyMultiValueTerminalInnerSubIndexHelper());
				break;

			default:
				// Any level outside 0 to 2 is rejected.
				throw new IllegalArgumentException();
		}
		return index;
	}

/**
 * Returns 3: the number of levels for a MultiKeyMultiValueMultiLevel index.
 *
 * @return the number of levels for this index
 */
	public int getNumberOfLevels()
	{
		return 3;
	}

/**
 * Returns the type of value for this multi-level index.  null: this index supports indices with multiple types of value
 * types.
 */
	public MapMarkerIndexValue getIndexValueType()
	{
		// Callers must handle null here.
		return null;
	}

	public boolean supportsMultiValue()
	{
		return true;
	}
}
