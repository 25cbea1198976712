/*
 * In-memory R-tree node with its children in a fixed-size array, a parent link, cached bounds and
 * a level where 0 marks a leaf. RTreeUtilities reads and rewrites these while it inserts, splits
 * and deletes.
 */
package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;

class RTreeNode implements IRTreeNode
{
	private Object m_children[];
	private int m_size;
	private RTreeNode m_parent;
	private Envelope m_env;
	private int m_level;

	RTreeNode(RTreeNode parent,int maxCapacity,int level)
	{
		m_parent = parent;
		m_children = new Object[maxCapacity];
		m_level = level;
	}

	public boolean isLeaf()
	{
		return m_level == 0;
	}

	public boolean isRoot()
	{
		return m_parent == null;
	}

	public RTreeNode getParent()
	{
		return m_parent;
	}

	public void setParent(IRTreeNode parent)
	{
		m_parent = (RTreeNode)parent;
	}

	public void clear()
	{
		m_parent = null;
		m_level = 0;
		// The new array keeps the old length, so a node reused after a split keeps its capacity.
		m_children = new Object[m_children.length];
		m_size = 0;
		m_env.setEmpty();
	}

	public int getLevel() { return m_level; }

	public Envelope getBounds()	{ return m_env;	}

    public int size()
	{
		return m_size;
	}

	public Object getChild(int index)
	{
		return m_children[index];
	}

	public void setLevel(int level)
	{
		m_level = level;
	}

	public void setBounds(Envelope env)
	{
		m_env = env;
	}

	public void addChild(Object data)
	{
		// The array never grows, so callers compare size() with the capacity before adding.
		m_children[m_size++] = data;
	}

	public void removeChild(int index)
	{
		// With size 5 and index 1, numMoved is 3, and slots 2 to 4 shift down to 1 to 3.
		int numMoved = m_size - index - 1;
        if (numMoved > 0)
		{
            System.arraycopy(m_children, index + 1, m_children, index, numMoved);
		}
		m_size--;
        m_children[m_size] = null;
	}
}
