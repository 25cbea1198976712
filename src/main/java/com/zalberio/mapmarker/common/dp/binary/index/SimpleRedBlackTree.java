/*
 * Red-black tree whose main inserts every key from 1 to 24 once, with null values, then prints a
 * message once all are in.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class SimpleRedBlackTree extends RedBlackTree
{
	public static final void main( String args[] )
	{
		SimpleRedBlackTree tree = new SimpleRedBlackTree();
		try
		{
			// The keys come first in ascending order from 1 to 6, then 8 before 7 and 10 before 9,
			// then 11 and 12, then a scattered run beginning at 24.
			tree.insert( new TreeItem( new SimpleTreeKey( 1 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 2 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 3 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 4 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 5 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 6 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 8 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 7 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 10 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 9 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 11 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 12 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 24 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 21 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 17 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 15 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 19 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 13 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 16 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 22 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 23 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 14 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 20 ), null ) );
			tree.insert( new TreeItem( new SimpleTreeKey( 18 ), null ) );
		}
		catch ( DuplicateKeyException DKEx )
		{
			// A DuplicateKeyException prints its message and stack trace to standard error and
			// ends the program with status 1, skipping the finished message.
			System.err.println( "DuplicateKeyException: " + DKEx.getMessage() );
			DKEx.printStackTrace( System.err );
			System.exit( 1 );
		}
		// Reached only when all 24 inserts return normally.
		System.out.println( "Finished inserting all items." );
	}
}
