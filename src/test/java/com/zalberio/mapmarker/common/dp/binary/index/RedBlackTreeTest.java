package com.zalberio.mapmarker.common.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The multi-level (browse) index shares a level's entry between keys that start alike by catching
 * the DuplicateKeyException of its tree and searching the entry that is there, and the index
 * convertors stop on a duplicate key: a second insert of a key must fail and leave the tree whole.
 */
class RedBlackTreeTest
{
	@Test
	void duplicateKeyIsRejectedAndTreeIsKept() throws DuplicateKeyException
	{
		// Inserting 2, then 1, then 3 leaves 2 at the root with no rotation.
		RedBlackTree tree = new RedBlackTree();
		tree.insert( new TreeItem( new SimpleTreeKey( 2 ), null ) );
		tree.insert( new TreeItem( new SimpleTreeKey( 1 ), null ) );
		tree.insert( new TreeItem( new SimpleTreeKey( 3 ), null ) );
		// The root is kept so the test can show that the rejected insert did not rotate the tree.
		BinaryTreeNode root = tree.root;

		// 3 is a leaf, so the duplicate is met at the bottom of the search, where a new node would
		// be linked.
		assertThrows( DuplicateKeyException.class, () -> tree.insert( new TreeItem( new SimpleTreeKey( 3 ), null ) ) );

		assertSame( root, tree.root );
		List<Integer> keys = new ArrayList<Integer>();
		blackHeight( tree.root, keys );
		assertEquals( List.of( 1, 2, 3 ), keys );
	}

	/**
	 * Checks the red-black rules and the parent links below node, collects the keys in order and
	 * returns the number of black nodes on every path down to the sentinel.
	 */
	private static int blackHeight( BinaryTreeNode node, List<Integer> keys )
	{
		// The sentinel counts as one black node at the end of every path.
		if ( node == BinaryTree.z )
		{
			return 1;
		}
		RedBlackTreeNode rbNode = ( RedBlackTreeNode ) node;
		for ( BinaryTreeNode child : new BinaryTreeNode[] { node.getLeft(), node.getRight() } )
		{
			if ( child != BinaryTree.z )
			{
				assertSame( rbNode, ( ( RedBlackTreeNode ) child ).getParent() );
				assertFalse( rbNode.isRed() && ( ( RedBlackTreeNode ) child ).isRed(), "red node with a red child" );
			}
		}
		int left = blackHeight( node.getLeft(), keys );
		keys.add( keyOf( node ) );
		int right = blackHeight( node.getRight(), keys );
		assertEquals( left, right, "black heights differ below " + keyOf( node ) );
		// A red node adds nothing to the black height.
		return left + ( rbNode.isRed() ? 0 : 1 );
	}

	private static int keyOf( BinaryTreeNode node )
	{
		// SimpleTreeKey keeps its value private; its order against known keys gives it back
		SimpleTreeKey key = ( SimpleTreeKey ) node.getItem().getKey();
		return key.compareTo( new SimpleTreeKey( 0 ) );
	}
}
