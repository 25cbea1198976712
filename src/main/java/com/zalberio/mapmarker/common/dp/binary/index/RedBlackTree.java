package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * A binary tree kept balanced by the red-black rules: the root and the sentinel are black, a red
 * node has no red child, and every path from a node down to the sentinel passes the same number
 * of black nodes. The sentinel is tested by identity and always counts as black.
 */
class RedBlackTree extends BinaryTree
{
	public RedBlackTree()
	{
	}

	/**
	 * The node goes in as in a plain binary tree, red, and the tree is then recoloured and rotated
	 * upwards from it. A duplicate key throws before anything changes.
	 */
	protected void insert( BinaryTreeNode node ) throws DuplicateKeyException
	{
		super.insert( node );
		RedBlackTreeNode x = ( RedBlackTreeNode ) node;
		// Only a red parent breaks the rules. A red parent is never the root, because the root is
		// black and a root turned red here ends the loop at once, so g is never null.
		while ( x != root && isRed( x.getParent() ) )
		{
			RedBlackTreeNode p = x.getParent();
			RedBlackTreeNode g = p.getParent();
			if ( p == g.left )
			{
				BinaryTreeNode uncle = g.right;
				// With a red uncle, recolouring alone keeps every black count. The possible
				// red-red pair moves two levels up, so the loop goes on from g.
				if ( isRed( uncle ) )
				{
					p.makeBlack();
					( ( RedBlackTreeNode ) uncle ).makeBlack();
					g.makeRed();
					x = g;
				}
				else
				{
					// If x is an inner child, a rotation first makes it an outer child, so that
					// the single rotation at g below finishes the repair.
					if ( x == p.right )
					{
						x = p;
						rotateLeft( x );
						// After the rotation the old x sits above the new x, and it is the red
						// node that gets blackened next.
						p = x.getParent();
					}
					p.makeBlack();
					g.makeRed();
					rotateRight( g );
				}
			}
			else
			{
				BinaryTreeNode uncle = g.left;
				if ( isRed( uncle ) )
				{
					p.makeBlack();
					( ( RedBlackTreeNode ) uncle ).makeBlack();
					g.makeRed();
					x = g;
				}
				else
				{
					// This is the mirror of the inner-child case above, with left and right
					// swapped.
					if ( x == p.left )
					{
						x = p;
						rotateRight( x );
						p = x.getParent();
					}
					p.makeBlack();
					g.makeRed();
					rotateLeft( g );
				}
			}
		}
		( ( RedBlackTreeNode ) root ).makeBlack();
	}

	BinaryTreeNode makeNode( TreeItem item )
	{
		return new RedBlackTreeNode( item );
	}

	private static boolean isRed( BinaryTreeNode node )
	{
		// Null and the sentinel both count as black, so the sentinel's own colour is never read.
		return node != null && node != z && ( ( RedBlackTreeNode ) node ).isRed();
	}

	/**
	 * The right child of x takes the place of x, and x becomes its left child.
	 */
	private void rotateLeft( RedBlackTreeNode x )
	{
		RedBlackTreeNode y = ( RedBlackTreeNode ) x.right;
		x.right = y.left;
		// Only real nodes get a parent pointer, so the shared sentinel is never changed here.
		if ( y.left != z )
		{
			( ( RedBlackTreeNode ) y.left ).setParent( x );
		}
		replaceChild( x, y );
		y.left = x;
		x.setParent( y );
	}

	/**
	 * The left child of x takes the place of x, and x becomes its right child.
	 */
	private void rotateRight( RedBlackTreeNode x )
	{
		RedBlackTreeNode y = ( RedBlackTreeNode ) x.left;
		x.left = y.right;
		if ( y.right != z )
		{
			( ( RedBlackTreeNode ) y.right ).setParent( x );
		}
		replaceChild( x, y );
		y.right = x;
		x.setParent( y );
	}

	private void replaceChild( RedBlackTreeNode x, RedBlackTreeNode y )
	{
		RedBlackTreeNode parent = x.getParent();
		y.setParent( parent );
		// A null parent means x was the root, so y becomes the new root.
		if ( parent == null )
		{
			root = y;
		}
		else if ( x == parent.left )
		{
			parent.left = y;
		}
		else
		{
			parent.right = y;
		}
	}
}
