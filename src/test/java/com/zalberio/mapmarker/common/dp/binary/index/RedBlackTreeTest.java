package com.zalberio.mapmarker.common.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RedBlackTreeTest
{
	/** The insert order of SimpleRedBlackTree's demo. */
	private static final int[] DEMO_KEYS = { 1, 2, 3, 4, 5, 6, 8, 7, 10, 9, 11, 12, 24, 21, 17, 15, 19, 13, 16, 22, 23, 14, 20, 18 };

	@Test
	void demoInsertsGiveAValidRedBlackTree() throws DuplicateKeyException
	{
		SimpleRedBlackTree tree = new SimpleRedBlackTree();
		for ( int key : DEMO_KEYS )
		{
			tree.insert( new TreeItem( new SimpleTreeKey( key ), null ) );
		}

		List<Integer> keys = new ArrayList<Integer>();
		blackHeight( tree.root, keys );
		assertEquals( 24, keys.size() );
		for ( int i = 0; i < keys.size(); i++ )
		{
			assertEquals( i + 1, keys.get( i ).intValue() );
		}
		assertFalse( ( ( RedBlackTreeNode ) tree.root ).isRed() );
	}

	@Test
	void ascendingInsertsStayBalanced() throws DuplicateKeyException
	{
		RedBlackTree tree = new RedBlackTree();
		for ( int key = 0; key < 1023; key++ )
		{
			tree.insert( new TreeItem( new SimpleTreeKey( key ), null ) );
		}
		blackHeight( tree.root, new ArrayList<Integer>() );
		// a red-black tree of n nodes is at most 2 log2(n + 1) deep
		assertTrue( depth( tree.root ) <= 20 );
	}

	@Test
	void duplicateKeyIsRejectedAndTreeIsKept() throws DuplicateKeyException
	{
		RedBlackTree tree = new RedBlackTree();
		tree.insert( new TreeItem( new SimpleTreeKey( 2 ), null ) );
		tree.insert( new TreeItem( new SimpleTreeKey( 1 ), null ) );
		tree.insert( new TreeItem( new SimpleTreeKey( 3 ), null ) );
		BinaryTreeNode root = tree.root;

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
		return left + ( rbNode.isRed() ? 0 : 1 );
	}

	private static int depth( BinaryTreeNode node )
	{
		if ( node == BinaryTree.z )
		{
			return 0;
		}
		return 1 + Math.max( depth( node.getLeft() ), depth( node.getRight() ) );
	}

	private static int keyOf( BinaryTreeNode node )
	{
		// SimpleTreeKey keeps its value private; its order against known keys gives it back
		SimpleTreeKey key = ( SimpleTreeKey ) node.getItem().getKey();
		return key.compareTo( new SimpleTreeKey( 0 ) );
	}
}
