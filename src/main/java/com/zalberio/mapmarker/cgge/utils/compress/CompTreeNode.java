/*
 * Node of the Huffman tree: a leaf holds a symbol and its count, while an internal node links two
 * children, becomes their parent and sums their priorities.
 */
package com.zalberio.mapmarker.cgge.utils.compress;

class CompTreeNode implements Comparable<CompTreeNode>
{
	private boolean m_leaf;
	private int m_priority;
	private CompTreeNode m_leftChild, m_rightChild;
	private Object m_symbol;
	private CompTreeNode m_parent;
	
	CompTreeNode(Object symbol, int priority)
	{
		m_symbol = symbol;
		m_priority = priority;
		m_leaf = true;
		m_leftChild = null;
		m_rightChild = null;
	}
	
	CompTreeNode(CompTreeNode leftChild, CompTreeNode rightChild)
	{
		if ( leftChild==null||rightChild==null) {
			throw new NullPointerException();
		}
		m_symbol = null;
		m_leaf = false;
		m_leftChild = leftChild;
		m_rightChild = rightChild;
		// Parent links let CompTree derive a leaf's code by walking upward.
		m_leftChild.setParent(this);
		m_rightChild.setParent(this);
		m_priority = leftChild.getPriority() + rightChild.getPriority();
	}

	protected CompTreeNode getParent() {
		return m_parent;
	}

	protected void setParent(CompTreeNode parent) {
		m_parent = parent;
	}

	public int getPriority() {
		return m_priority;
	}
	
	void setPriority(int p) {
		m_priority = p;
	}
	
	public boolean isLeaf() {
		return m_leaf;
	}
	
	public Object getSymbol() {
		return m_symbol;
	}
	
	void setSymbol(Object symbol) {
		m_symbol = symbol;
	}

	/**
	 * Orders by ascending priority; on a tie an internal node sorts before a leaf, e.g. internal 3
	 * before leaf 3.
	 */
	public int compareTo(CompTreeNode o) 
	{
		int c = m_priority - o.m_priority;
		if ( c == 0 ) {
			if ( m_leaf != o.m_leaf ) {
				if ( m_leaf ) {
					c = 1;
				}else{
					c = -1;
				}
			}
		}
		return c;
	}
	
	protected CompTreeNode getLeftChild() {
		return m_leftChild;
	}

	protected CompTreeNode getRightChild() {
		return m_rightChild;
	}
}
