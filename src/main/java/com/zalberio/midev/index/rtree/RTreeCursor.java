package com.zalberio.midev.index.rtree;

import com.zalberio.midev.util.PublicAPI;

import java.util.NoSuchElementException;

/**
 * A cursor over the contents of a RTree.
 * @param <E> Type of insert
 */
@PublicAPI
public class RTreeCursor<E>
{
	/**
	 * One position per tree level; index 0 holds the current entry within the leaf
	 * m_nextLeafEntry.
	 */
	private final int[] m_searchStatus;
	private final IRTreeEnvelopeSearch m_rs;
	private IRTreeNode m_nextLeafEntry;
	private boolean m_hasNext;
    private final RTreeUtilities<E> m_rTreeUtilities;

    RTreeCursor(final IRTreeNode root, final IRTreeEnvelopeSearch rs, final IEnvelopeDecorator<E> decorator)
	{
		m_rs = rs;
        m_rTreeUtilities = new RTreeUtilities<E>(null,decorator);
		// Levels run from 0 at the leaves up to the root level, hence one slot more than the root
		// level.
		m_searchStatus = new int[root.getLevel()+1];
		// An empty root has no children to test, so iteration ends immediately.
		if(root.size() > 0 && rs.testEnvelope(root.getBounds(),root.isLeaf()))
		{
			// put the root node
			hasNextNode(root,0);
		}
		else
		{
			m_hasNext = false;
		}
	}

	/**
	 * @return true if a call to next() will succeed
	 */

	public boolean hasNext()
	{
		return m_hasNext;
	}

	/**
	 * @return the next element in the iteration.
	 */
    public E next()
	{
		if(! hasNext())
		{
			throw new NoSuchElementException();
		}
		// Read before advancing, because findNext overwrites m_searchStatus[0].
		final E data = (E)m_nextLeafEntry.getChild(m_searchStatus[0]);
		m_hasNext = findNext(m_nextLeafEntry);
		return data;
	}

	/**
	 * Depth-first search from starPos; records the path in m_searchStatus and stops at the first
	 * leaf entry that passes.
	 */
	private boolean hasNextNode(IRTreeNode node,final int starPos)
	{
		if(node.isLeaf())
		{
			// if leaf, we have the possibility of finding the next
			for(int n = starPos;n < node.size();n++)
			{
				m_searchStatus[0] = n;
                // Leaf entries are passed as exact item envelopes; interior entries below as
                // aggregate bounds.
                if(m_rs.testEnvelope(m_rTreeUtilities.getSubEnvelope(node,n),true))
				{
					m_hasNext = true;
					m_nextLeafEntry = node;
					return true;
				}
			}
		}
		else
		{
			for(int n = starPos;n < node.size();n++)
			{
				m_searchStatus[node.getLevel()] = n;
                if( m_rs.testEnvelope(m_rTreeUtilities.getSubEnvelope(node,n),false) &&
						hasNextNode((IRTreeNode)node.getChild(n),0))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Advances past the current position at this node's level, then climbs to the parent when this
	 * node is exhausted.
	 */
	private boolean findNext(final IRTreeNode node)
	{
		final int level = node.getLevel();
		while(m_searchStatus[level] < node.size())
		{
			// Incremented before searching so the entry just returned is skipped; once it reaches
			// size the call finds nothing and the loop ends.
			m_searchStatus[level]++;
			if(hasNextNode(node,m_searchStatus[level]))
			{
				return true;
			}
		}
		if(node.isRoot())
		{
			return false;
		}
		else
		{
			// The parent's slot still points at this node, so the parent resumes at its next
			// child.
			return findNext(node.getParent());
		}
	}
}
