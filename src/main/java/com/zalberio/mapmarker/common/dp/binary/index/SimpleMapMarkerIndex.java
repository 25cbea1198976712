/*
 * Binary tree index searched from its root; a null root, as before open or after close, gives
 * null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class SimpleMapMarkerIndex extends BinaryTree implements IMapMarkerIndex
{
	protected static final SimpleMapMarkerIndexNode z;

	/**
	 * The sentinel z points to itself on both sides and marks every empty child.
	 */
	static
	{
		z = new SimpleMapMarkerIndexNode( null );
		z.attachLeft( z );
		z.attachRight( z );
	}

	public MapMarkerIndexValue search( MapMarkerIndexKey key )
	{
		if ( root == null )
		{
			return null;
		}
		return ( ( SimpleMapMarkerIndexNode ) root ).search( key );
	}
}
