/*
 * Forms a node of BinaryTree: one item plus left and right links that start at the sentinel
 * BinaryTree.z.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class BinaryTreeNode {

	BinaryTreeNode left;

	BinaryTreeNode right;

	private TreeItem item;

	public BinaryTreeNode(TreeItem item) {
		this.item = item;
		this.left = BinaryTree.z;
		this.right = BinaryTree.z;
	}

	/**
	 * A key that equals this node's key throws. A key smaller than this node's key goes left, and
	 * any other key goes right, recursing until a sentinel link is found. For example, under a
	 * root of 5, inserting 3 attaches on the left and 7 on the right. A key that compares as 0 but
	 * is not equal goes right.
	 */
	public void insert(BinaryTreeNode node) throws DuplicateKeyException {
		Comparable thisKey = getItem().getKey();
		if (thisKey.equals(node.getItem().getKey()))
			throw new DuplicateKeyException("Key already in tree.");
		else if (thisKey.compareTo(node.getItem().getKey()) > 0)
			if (left == BinaryTree.z)
				attachLeft(node);
			else
				left.insert(node);
		else if (right == BinaryTree.z)
			attachRight(node);
		else
			right.insert(node);
	}

	void attachLeft(BinaryTreeNode node){		
		left = node;
	}

	void attachRight(BinaryTreeNode node){		
		right = node;
	}

	public TreeItem getItem() {	return item; }

	/**
	 * Recursion stops at the sentinel, so z itself is never cleared. Clearing it would break every
	 * tree that shares it.
	 */
	void dispose() {
		if (this != BinaryTree.z)	{
			left.dispose();
			left = null;
			right.dispose();
			right = null;
			delete();
		}
	}

	void delete() {	item = null; }

	BinaryTreeNode getLeft(){
		return left;
	}	
	
	BinaryTreeNode getRight(){
		return right;
	}
}
