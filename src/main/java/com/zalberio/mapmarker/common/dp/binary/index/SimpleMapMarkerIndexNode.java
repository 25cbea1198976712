/*
 * Tree node that finds a key by recursive binary search, returning null on reaching the sentinel
 * z.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class SimpleMapMarkerIndexNode extends BinaryTreeNode
{
	SimpleMapMarkerIndexNode( TreeItem item )
	{
		super( item );
	}

	MapMarkerIndexValue search( MapMarkerIndexKey key )
	{
		if ( this == SimpleMapMarkerIndex.z )
		{
			return null;
		}
		// Stored key against sought key: a negative result means the sought key is larger, so the
		// search goes right.
		int keyRelation = ( getItem().getKey() ).compareTo( key );
		if ( keyRelation == 0 )
		{
			return ( MapMarkerIndexValue ) getItem().getValue();
		}
		else if ( keyRelation < 0 )
		{
			return ( ( SimpleMapMarkerIndexNode ) getRight() ).search( key );
		}
		else
		{
			return ( ( SimpleMapMarkerIndexNode ) getLeft() ).search( key );
		}
	}
}
