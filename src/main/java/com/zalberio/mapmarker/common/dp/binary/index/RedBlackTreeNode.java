/*
 * Binary tree node that adds a parent link and a red or black colour; a new node starts red, with
 * no parent and both children set to the shared sentinel RedBlackTree.z.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class RedBlackTreeNode extends BinaryTreeNode
{
	RedBlackTreeNode parent;
	protected boolean isRed;

	public RedBlackTreeNode( TreeItem item )
	{
		super( item );
		this.isRed = RedBlackTreeNode.RED;
		this.parent = null;
		this.left = RedBlackTree.z;
		this.right = RedBlackTree.z;
	}

	public RedBlackTreeNode getParent()
	{
		return parent;
	}

	public boolean isRed()
	{
		return isRed;
	}

	public void setParent( RedBlackTreeNode parent )
	{
		this.parent = parent;
	}

	public void makeRed()
	{
		isRed = RED;
	}

	public void makeBlack()
	{
		isRed = BLACK;
	}

	/**
	 * Points the child's parent back at this node so parent links match child links; a child that
	 * is not a RedBlackTreeNode fails the cast.
	 */
	void attachLeft( BinaryTreeNode node )
	{
		super.attachLeft( node );
		( ( RedBlackTreeNode ) node ).parent = this;
	}

	void attachRight( BinaryTreeNode node )
	{
		super.attachRight( node );
		( ( RedBlackTreeNode ) node ).parent = this;
	}

	void delete()
	{
		super.delete();
		// Clears the parent link after the inherited delete.
		parent = null;
	}

	public static final boolean BLACK = false;
	public static final boolean RED = true;
}
