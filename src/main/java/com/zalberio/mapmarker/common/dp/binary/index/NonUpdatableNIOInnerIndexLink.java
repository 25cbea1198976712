package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
 * A link whose update does nothing, so its value is never written back to the index file.
 */
public class NonUpdatableNIOInnerIndexLink extends NIOInnerIndexLink
{
/**
 * Constructor.
 *
 * @param link
 */
	public NonUpdatableNIOInnerIndexLink( long link )
	{
		super( link );
	}

/**
 * Constructor.
 *
 * @param link the link to get the value from
 */
	public NonUpdatableNIOInnerIndexLink( InnerIndexLink link )
	{
		// Only the numeric position is copied, so later changes to the source link do not reach
		// this one.
		this( link.getLink());
	}

/**
 * Does not update the file.
 *
 * @param file
 *            the file that would be updated
 */
	public void update( RandomAccessDataStream file )
	{
	//	Do nothing -- don't update this value in the index.
	}
}
