package com.zalberio.midev.index.rtree;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.PublicAPI;

/**
 * An implementation of Guttman's R-Tree. It is a balanced tree really only suited to the
 * spatial decomposition of minimum bounding rectangles.
 *
 * Unlike Guttman's R-Treee this implementation only stores leaf elements.
 *
 * @param <E> Type of insert 
 *
 * It uses a quadratic split algorithm.
 */
@PublicAPI
public final class RTree<E>
{
    /**
     * The default minimum capacity is half of this, so 10 gives 5.
     */
    private static final int DEFAULT_NODE_CAPACITY = 10;

    private final IRTreeHelper m_helper;
    private final IEnvelopeDecorator<E> m_decorator;
    private final RTreeUtilities<E> m_rTreeUtilities;

    /**
     * Creates a tree with the default node capacity.
     * @param decorator Used to find the bounding box of objects being inserted.
     */
	public RTree(IEnvelopeDecorator<E> decorator)
	{
		// Minimum is half the maximum; with 10 the quadratic split can always give each half at
		// least 5.
		this(decorator,DEFAULT_NODE_CAPACITY,DEFAULT_NODE_CAPACITY/2);
	}

	/**
	 * @param decorator Used to find the bounding box of objects being inserted.
	 * @param maxCapacity Max number of children any 1 node can have.
	 * @param minCapacity Min number of children any 1 node needs.
	 */
	public RTree(IEnvelopeDecorator<E> decorator,int maxCapacity, int minCapacity)
	{
        // Nodes are held in memory by RamBasedHelper with these capacities.
        this(decorator, new RamBasedHelper(maxCapacity,minCapacity));
	}
	
	/**
	 * @param decorator Used to find the bounding box of objects being inserted.
	 * @param helper Used to create RTree nodes.

	 */

    public RTree(IEnvelopeDecorator<E> decorator, IRTreeHelper helper)
	{
		m_helper = helper;
		m_decorator = decorator;
        // Insert, delete and split logic share this helper and decorator with the tree.
        m_rTreeUtilities = new RTreeUtilities<E>(m_helper,m_decorator);
	}

	/**
	 * @param element Element to be removed.
	 */

    public void remove(E element)
	{
       // Elements are matched with equals() inside leaves whose envelopes contain the element's
       // envelope, so the decorator must return the same envelope as at insert time.
       m_rTreeUtilities.delete(element);
	}

	/**
	 * @param element Element to be inserted
	 */
    public void add(E element)
	{
		// elements without a non-empty envelope are not stored
		if(m_decorator.getEnvelope(element) != null && ! m_decorator.getEnvelope(element).isEmpty())
		{
             // Only reached with a non-null, non-empty envelope, so splits and area sums never
             // meet a null envelope.
             m_rTreeUtilities.insert(element);
		}
	}

    /**
     * @param searchItem Search object.
     * @return A search cursor with the same supported search as the specified searchItem.
     */
    public RTreeCursor<E> search(IRTreeEnvelopeSearch searchItem)
	{
		// The cursor snapshots the root and sizes its path array from the root level, so the tree
		// must not change while the cursor is in use.
		return new RTreeCursor<E>(m_helper.getRootNode(),searchItem, m_decorator);
	}

	/**
	 * @return The bounding box of the tree.
	 * By returning a reference to the root nodes bounds the bounds of the tree
	 * dynamically change.
	 */
	public Envelope getEnvelope()	
	{
		// The returned envelope is shared with the root node and is extended in place by later
		// inserts.
		return m_helper.getRootNode().getBounds();
	}

    /**
     * Remove all elements.
     */
    public void clear()
    {
    	m_helper.clear();
    }
}
