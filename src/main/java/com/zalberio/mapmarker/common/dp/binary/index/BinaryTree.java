/*
 * Builds an unbalanced binary search tree of TreeItems. Its empty links point to a shared sentinel
 * instead of null.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class BinaryTree {
	BinaryTreeNode root = null;
	
	/**
	 * A single static sentinel is shared by every tree. New nodes point both children at it, and
	 * the insert and dispose code stop when they reach it.
	 */
	static BinaryTreeNode z = new BinaryTreeNode(null);

	static	{ z.left = null; z.right = null;}

	public BinaryTree() { 
		
	}
	
	/**
	 * Passes on DuplicateKeyException when the key is already present.
	 */
	public void insert(TreeItem item) throws DuplicateKeyException {
		BinaryTreeNode node = makeNode(item);
		insert(node);
	}
	
	protected void insert(BinaryTreeNode node) throws DuplicateKeyException {
		if (root == null) 
			root = node;
		else
			root.insert(node);
	}

	public void dispose() {
		if (root != null)
			root.dispose();
		root = null;		
	}
 
	BinaryTreeNode makeNode(TreeItem item){		
		return new BinaryTreeNode(item);
	}
}
