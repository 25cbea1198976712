package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;

import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper functions to manage RTrees.
 * @param <E> Type of insert
 */
final class RTreeUtilities<E>
{
    private final IRTreeHelper m_helper;
    private final IEnvelopeDecorator<E> m_decorator;

    RTreeUtilities(IRTreeHelper helper,IEnvelopeDecorator<E> decorator)
    {
        m_helper = helper;
        m_decorator = decorator;
    }


    /**
     * Insert data into an RTree.
     * @param data (non null) Data to me inserted.
     */
    void insert(E data)
	{
        // Insertion may split the root, so the returned node can be a new root.
        final IRTreeNode root = m_helper.getRootNode();
        IRTreeNode newRoot = insert(root,data);
        if(root != newRoot)
		{
            m_helper.setAsRootNode(newRoot);
		}
	}

    /**
     * Used internally to implement a generically insert over a subtree.
     * Nodes might be split during this insert, or their aggregate bounds adjusted.
     * @param node    Node to be inserted into.
     * @param data    (non null) Data to be inserted.
     * @return        root of the inserted nodes.
     */
    IRTreeNode insert(IRTreeNode node,Object data)
	{
		if(node.isLeaf())
		{
            // A leaf has room, so it gets the item, and its bounds and all ancestors grow.
            if(node.size() < m_helper.getMaxNodeCapacity())
			{
				// room in the node
				node.addChild(data);
				final E data1 = (E)data;
				if(node.getBounds() == null)
				{
					// A copy is stored because the node's bounds are later extended in place and
					// must not alter the item's own envelope.
					node.setBounds(m_decorator.getEnvelope(data1).getCopy());
				}
				else
				{
					final Envelope bounds = node.getBounds();
					bounds.extend(m_decorator.getEnvelope(data1));
					node.setBounds(bounds);
				}
				if(! node.isRoot())
				{
                    enlargeEnvelope(node.getParent(),m_decorator.getEnvelope(data1));
				}
			}
			else if(node.isRoot())
			{
				// its the root node so we create a new one
				// and split the root into the two new nodes
				final IRTreeNode child = node;
                // A full root leaf becomes a level-1 root over the old leaf and the new sibling
                // from the split.
                node = m_helper.createNode();
				node.setLevel(1); // 1 up from leaf level
                final IRTreeNode newChildren = splitLeaf(child, data, node);
				insertNode(node,child);
				insertNode(node,newChildren);
                m_helper.setAsRootNode(node);
			}
			else
			{
                // The sibling goes into the parent, which may split in turn through splitEntry.
                final IRTreeNode splitNode = splitLeaf(node, data, node.getParent());
				insertNode(node.getParent(),splitNode);
			}
		}
		else
		{
			final E data1 = (E)data;
            // The returned subtree root is ignored; splits below update parents and the helper's
            // root directly.
            insert((IRTreeNode)chooseNode(node,m_decorator.getEnvelope(data1)),data);
		}
		return node;
	}

    /**
     * Delete data from an RTree.
     * @param data (non null) object to be deleted.
     */
    void delete(E data)
	{
		// results pushed onto it when delete pops out from recursion
		final List<Object> stack = new ArrayList<Object>();
        IRTreeNode node = m_helper.getRootNode();
        if(delete(node, data, stack))
		{
			// actually remove the node
			// adjust the size of the tree
			while(node.size() == 1 && ! node.isLeaf())
			{
				final IRTreeNode oldRoot = node;
				node = (IRTreeNode)node.getChild(0);
				node.setParent(null);
                m_helper.setAsRootNode(node);
                m_helper.deleteNode(oldRoot);
			}
		
			// add back other pieces by inserting results in stack
			while(! stack.isEmpty())
			{
				// Orphans are reinserted in the order they were collected: leaf items go in
				// normally, subtrees at their original height through findEntry.
				Object item = stack.remove(0);
				if(item instanceof  IRTreeNode)
				{
                    insertNode(findEntry(node, (IRTreeNode)item), (IRTreeNode)item);
				}
				else
				{
					insert(node,item);
				}
			}
		}
	}


	/**
	 * Try to insert newNode into node.
	 * If it fits it just adds it in.
	 * If it does not fit split node and add it to the new node.
	 * In all cases resize nodes as appropriate.
	 * @param node Node to be inserted into.
	 * @param newNode Entry to be inserted, needs it envelope and parent set.
	 */
	void insertNode(IRTreeNode node,IRTreeNode newNode)
	{
        // Whenever newNode goes in, it gets a parent link and its bounds propagate to the root.
        if(node.size() < m_helper.getMaxNodeCapacity())
		{
			// there is room in this node
			node.addChild(newNode);
			newNode.setParent(node);
			enlargeEnvelope(node,newNode.getBounds());
		}
		else
		{
			splitEntry(node,newNode);
		}
	}

	private boolean delete(final IRTreeNode node,final Object data,final List<Object> stack)
	{
		if(node.isLeaf())
		{
			for(int n = 0;n < node.size();n++)
			{
				if(node.getChild(n).equals(data))
				{
					node.removeChild(n);
					// An underfull non-root leaf is emptied and its items queued for reinsertion;
					// the empty leaf is removed by the caller.
					if(node.size() < m_helper.getMinNodeCapacity() && ! node.isRoot())
					{
						// no removal of the children parent is fine,root gets fixed at the end
						for (int i = node.size() - 1; i >= 0; i--)
						{
							stack.add(node.getChild(i));
							node.removeChild(i);
						}
					}
					else
					{
						resetEnvelope(node);
					}
					return true;
				}
			}
			return false;
		}
		else
		{
			for(int n = 0;n < node.size();n++)
			{
                final E data1 = (E)data;
				// Only subtrees whose bounds contain the item's envelope are searched, so an
				// element whose envelope changed since insertion is not found.
				if(((IRTreeNode)node.getChild(n)).getBounds().contains(m_decorator.getEnvelope(data1)))
				{
					if(delete((IRTreeNode)node.getChild(n),data,stack))
					{
						// An empty child was emptied by the underflow rule and is detached here.
						if(((IRTreeNode)node.getChild(n)).size() == 0)
						{
							// remove node or make sure the data if the root, fix in delete
							delete(node,n,stack);
						}
						return true;
					}
				}
			}
			return false;
		}
	}

	/* delete(node,n) does following:
		removes child n and releases it
		pushes the remaining children onto stack if node is now underfull
		otherwise resets envelope
		*/
	void delete(final IRTreeNode node,int n,final List<Object> stack)
	{
		final IRTreeNode deleted = (IRTreeNode)node.getChild(n);
		node.removeChild(n);
        // The node is handed back to the helper only after being unlinked from its parent.
        m_helper.deleteNode(deleted);
		if(node.size() < m_helper.getMinNodeCapacity() && ! node.isRoot())
		{
			// no removal of the children parent is fine,root gets fixed at the end
			for (int i = node.size() - 1;i >= 0;i--)
			{
				stack.add(node.getChild(i));
				node.removeChild(i);
			}
		}
		else
		{
			resetEnvelope(node);
		}
	}

	private IRTreeNode findEntry(final IRTreeNode node,final IRTreeNode newNode)
	{
		IRTreeNode result = node;
		// Descends to the level just above newNode so the subtree is reinserted at its original
		// height: a level-0 node goes under a level-1 node.
		while(newNode.getLevel()+1 < result.getLevel())
		{
            result = (IRTreeNode)chooseNode(result, newNode.getBounds());
		}
		return result;
	}

	/**
	 * @return A sub node of node which will minimize the increase in the bounding box of
	 * node if env where to be added.
	 */
	Object chooseNode(IRTreeNode node, Envelope env)
	{
		final int size = node.size();
		// Assumes node has at least one child; ties in area growth go to the child with fewer
		// entries.
		Object result = node.getChild(0);
		double areaIncrease = getAreaIncrease(getSubEnvelope(node, 0), env);
		for(int n = 1;n < size;n++)
		{
			final double testArea = getAreaIncrease(getSubEnvelope(node, n), env);
			if(testArea < areaIncrease)
			{
				result = node.getChild(n);
				areaIncrease = testArea;
			}
			else if(testArea == areaIncrease && ((IRTreeNode)node.getChild(n)).size() < ((IRTreeNode)result).size())
			{
				result = node.getChild(n);
			}
		}
		return result;
	}

	

    /**
     * @return 2 envelopes which are likely to cover few other items.
     */
    int[] pickSeeds(Object nodes[],boolean isLeaf)
	{
		// Picks the pair wasting most area when combined. For 0..1 squares at 0 and 5 the box is
		// 36 and the waste 36-1-1=34.
		double inefficiency = Double.NEGATIVE_INFINITY;
		int seed1, seed2;
		seed1 = seed2 = 0;

		// Reusable scratch envelope; the copy keeps the input envelopes from being changed.
		final Envelope e = getEnvelope(nodes[0],isLeaf).getCopy();
		for (int i = 0;i < nodes.length;i++)
		{
			for (int j = i+1;j < nodes.length;j++)
			{
				double d;
				// now for checking d = area(J) - area(E1) - area(E2);
				e.setEmpty();
				final Envelope envelopei= getEnvelope(nodes[i],isLeaf);
				final Envelope envelopej= getEnvelope(nodes[j],isLeaf);
				e.extend(envelopei);
				e.extend(envelopej);
				d = e.getExtentX() * e.getExtentY() - envelopei.getExtentX() * envelopei.getExtentY() - envelopej.getExtentX() * envelopej.getExtentY();
				if (d > inefficiency)
				{
					inefficiency = d;
					seed1 = i;
					seed2 = j;
				}
			}
		}
		return new int[]{seed1,seed2};
	}

	/**
	 * Uses Quadratic split algorithm to split a set of
	 * leaf nodes into two new nodes returned from this function.
	 *
	 * @param leaf Node to be split
	 * @param newDataItem New point being inserted which caused the need to split.
	 * @param parent Possible new parent, can be null
	 * @return Most recently created of the 2 nodes formed from the split.
	 */
	IRTreeNode splitLeaf(final IRTreeNode leaf,final Object newDataItem,final IRTreeNode parent)
	{
		// Holds all current entries plus the new item, one more than max capacity.
		final Object[] newChildren = new Object[leaf.size()+1];
		for (int i = 0;i < leaf.size();i++)
		{
			newChildren[i] = leaf.getChild(i);
		}
		newChildren[leaf.size()]= newDataItem;

		// Leaf splits enforce the helper's minimum, while splitEntry uses maxCapacity/2.
		final int[][] group = quadraticSplit(newChildren, m_helper.getMinNodeCapacity(), true);

        // Emptying the old leaf also recomputes its parent's bounds before refilling.
        clearNode(leaf);
		leaf.setParent(parent);

		for (int i = 0;i < group[0].length;i++)
		{
            final E newChild = (E)newChildren[group[0][i]];
			// Reinserting through insert(node,data) restores bounds and grows the parent's bounds
			// again.
			insert(leaf,newChild);
		}

        // The new leaf defaults to level 0 and gets bounds from its first insert.
        final IRTreeNode secondLeaf = m_helper.createNode();
		secondLeaf.setParent(parent);

		for (int i = 0;i < group[1].length;i++)
		{
			insert(secondLeaf,newChildren[group[1][i]]);
		}

		return secondLeaf;
	}

    /**
	 * Split a full entry.
	 * @param node Node to be split.
	 * @param newNode New node being inserted
	 */
	void splitEntry(IRTreeNode node,IRTreeNode newNode)
	{
		final IRTreeNode parent = node.getParent();
        final int maxCapacity = m_helper.getMaxNodeCapacity();

		// setup children and call quadSplit
		final IRTreeNode[] newChildren = new IRTreeNode[node.size()+1];
		for(int i = 0;i < node.size();i++)
		{
			newChildren[i]= (IRTreeNode)node.getChild(i);
		}
		newChildren[node.size()]= newNode;

		// Interior splits use half the maximum as the minimum, for example 5 of 11 entries with
		// capacity 10.
		final int[][] group = quadraticSplit(newChildren,maxCapacity/2,false);

		IRTreeNode node1,node2;
		// A root keeps its identity: it moves up a level and takes the two halves as children, so
		// callers holding the root stay valid.
		if(parent == null)
		{
			// if root node need to split
            node1 = m_helper.createNode();
			node1.setParent(node);
			node1.setLevel(node.getLevel());

            node2 = m_helper.createNode();
			node2.setParent(node);
			node2.setLevel(node.getLevel());

			// old node is no use know
			clearNode(node);
			// The root now sits one level above node1 and node2, which took its old level.
			node.setLevel(node.getLevel()+1); // inc level because of creation of sub nodes
		}
		else
		{
			// save node, create new entry
			node1 = node;
			clearNode(node1);
			node1.setParent(parent);

            node2 = m_helper.createNode();
			node2.setParent(parent);
			node2.setLevel(node.getLevel());
		}

		for(int i = 0;i < group[0].length;i++)
		{
			// order uses node.m_children,node.m_size,
			// so insert into node1 and node2 separately
			insertNode(node1,newChildren[group[0][i]]);
		}
		for(int i = 0;i < group[1].length;i++)
		{
			insertNode(node2,newChildren[group[1][i]]);
		}
		if(parent == null)
		{
			insertNode(node,node1);
			insertNode(node,node2);
		}
		else
		{
			// node1 is the original node and is already in the parent; only the new sibling is
			// added, and that may split the parent.
			insertNode(parent,node2);
		}
	}

	
	private static double getAreaIncrease(final Envelope ori, final Envelope addition)
	{
		final Envelope tr = ori.getCopy();
		tr.extend(addition);
		// Growth in area when addition is merged into ori; ori itself is unchanged.
		return tr.getExtentX() * tr.getExtentY() - ori.getExtentX() * ori.getExtentY();
	}

	/**
	 * Perform a quadratic split
	 * @param nodes (non null)
	 * @param minCapacity minimum number of nodes an index should have.
	 * @param isLeaf If true, nodes a points (E). Otherwise it is an entry (IRTreeNode)
	 * @return 2 arrays of indexes to the nodes array.
	 */
	private int[][] quadraticSplit(Object[] nodes,int minCapacity,boolean isLeaf)
	{
		// mark used ones
		final int[] mark = new int[nodes.length];
		// 1 means unassigned and -1 means assigned to a group.
		Arrays.fill(mark,1);
		int rem = nodes.length;

		// storage for the groups, need at least m_min nodes in each
        // possible an array is overkill, but reallocations are worse.
		final TIntArrayList g1 = new TIntArrayList(minCapacity);
        final TIntArrayList g2 = new TIntArrayList(minCapacity);

		// select 2 seeds then add them to g1,g2
		final int[] seed = pickSeeds(nodes,isLeaf);
		g1.add(seed[0]);
		g2.add(seed[1]);
		rem -= 2;
		mark[g1.get(0)] = -1;
		mark[g2.get(0)] = -1;

		// initialize covering envelopes of each group
		final Envelope env1 = getEnvelope(nodes[seed[0]],isLeaf).getCopy();
		final Envelope env2 = getEnvelope(nodes[seed[1]],isLeaf).getCopy();

		while(rem > 0)
		{
			// leftovers to g1(g2) just put them there
			// mark them as used
			if(g1.size()+rem == minCapacity)
			{
				for (int i = 0;i < nodes.length;i++)
				{
					if(mark[i] != -1)
					{
						g1.add(i);
						mark[i] = -1;
						rem--;
					}
				}
			}
			else if(g2.size()+rem == minCapacity)
			{
				for (int i = 0;i < nodes.length;i++)
				{
					if(mark[i] != -1)
					{
						g2.add(i);
						mark[i] = -1;
						rem--;
					}
				}
			}
			else
			{
				// select the next node
				double dif = Double.NEGATIVE_INFINITY;
				int sel = -1;
				double savedD1 = 0.0,savedD2 = 0.0;
				for (int i = 0;i < nodes.length;i++)
				{
					if(mark[i] != -1)
					{
						final Envelope a = env1.getCopy();
						a.extend(getEnvelope(nodes[i],isLeaf));

						final double d1 = a.getExtentX() * a.getExtentY() - env1.getExtentX() * env1.getExtentY();

						final Envelope b = env2.getCopy();
						b.extend(getEnvelope(nodes[i],isLeaf));

						final double d2 = b.getExtentX() * b.getExtentY() - env2.getExtentX() * env2.getExtentY();

						// Picks the entry with the strongest preference between the groups.
						if(Math.abs(d1 - d2) > dif)
						{
							dif = Math.abs(d1 - d2);
							sel = i;
							savedD1 = d1;
							savedD2 = d2;
						}
					}
				}
				// choose which group to add it to.
				if(savedD1 < savedD2 || (savedD1 == savedD2 
                        && (env1.getExtentX() * env1.getExtentY() < env2.getExtentX() * env2.getExtentY()
                            || env1.getExtentX() * env1.getExtentY() == env2.getExtentX() * env2.getExtentY() && g1.size() <= g2.size())))
				{
					g1.add(sel);
					env1.extend(getEnvelope(nodes[sel],isLeaf));
				}
				else
				{
					g2.add(sel);
					env2.extend(getEnvelope(nodes[sel],isLeaf));
				}
				mark[sel] = -1;
				rem--;
			}
		}
		// Together the groups cover every index once: rem counts down to zero as each entry is
		// marked.
		return new int[][]{g1.toArray(),g2.toArray()};
	}

	/**
	 * Keeps the level, which RTreeNode.clear resets to 0, and shrinks the ancestors to their
	 * remaining children.
	 */
	private void clearNode(final IRTreeNode node)
	{
        final int level = node.getLevel();
        node.clear();
		// clear() leaves the node parentless, so the parent is no longer updated here; callers set
		// it again right after.
		node.setLevel(level);
		if(! node.isRoot())
		{
			resetEnvelope(node.getParent());
		}
	}

	/**
	 * Recompute the bounds of node from its children, will trickle up to root.
	 * @param node Node whose bounds are recomputed.
	 */

	private void resetEnvelope(IRTreeNode node)
	{
		// Rebuilds bounds from a copy of the first child so child envelopes are never extended.
		if(node.size() > 0)
		{
			node.setBounds(getSubEnvelope(node, 0).getCopy());
			Envelope bounds = node.getBounds();
			for(int n = 1;n < node.size();n++)
			{
				bounds.extend(getSubEnvelope(node,n));
			}
			node.setBounds(bounds);
		}
		else if(node.getBounds() != null)
		{
			final Envelope bounds = node.getBounds();
			// An emptied node keeps an empty envelope object rather than null.
			bounds.setEmpty();
			node.setBounds(bounds);
		}
		// Each ancestor is recomputed in full, so a shrink propagates to the root.
		if(! node.isRoot())
		{
			resetEnvelope(node.getParent());
		}
	}

	/**
	 * Add an envelope to the bounds of nodes, will trickle up to root.
	 * @param node Node whose bounds are enlarged.
	 * @param env Envelope to add.
	 */
	private static void enlargeEnvelope(IRTreeNode node,Envelope env)
	{
		Envelope bounds;
		if(node.getBounds() == null)
		{
			// A copy so later in-place extends do not change the caller's envelope.
			node.setBounds(env.getCopy());
		}
		else
		{
			bounds = node.getBounds();
			bounds.extend(env);
			node.setBounds(bounds);
		}
		if(! node.isRoot())
		{
			enlargeEnvelope(node.getParent(),env);
		}
	}

    Envelope getSubEnvelope(IRTreeNode node,final int idx)
	{
		return getEnvelope(node.getChild(idx),node.isLeaf());
	}

	/**
	 * @param o    if isLeaf will be E, otherwise IRTreeNode
	 * @param isLeaf    interpret o as E if isLeaf, otherwise as IRTreeNode
	 * @return The bounds of o
	 */
	Envelope getEnvelope(final Object o,boolean isLeaf)
	{
        // Leaf children are stored elements measured by the decorator; interior children carry
        // their own bounds.
        return isLeaf ? m_decorator.getEnvelope((E)o) : ((IRTreeNode)o).getBounds();
	}
}
