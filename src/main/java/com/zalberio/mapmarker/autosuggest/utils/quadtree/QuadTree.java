/*
 * Stores bounded items in a quad tree that grows outward as items arrive, and answers rectangle
 * queries against it. addItem first makes the root big enough for the item. A leaf root has its
 * bounds stretched, while an inner root is wrapped in new parent nodes until the item fits; the
 * quad's own add then places the item. Queries walk down from m_root, skipping children that do
 * not intersect the search rectangle, and stop checking single items once a quad lies fully inside
 * it. Quads made here take their IDs from the shared counter m_nextQuadID.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QuadTree<T extends IQuadTreeItem>
    {
    private AbstractQuad m_root;

    /** Buffer (in terms of coordinates) around leaves. */
    private static final double BUFFER_VALUE = 0.001;
    /**
     * Capacity handed to the quads through getMaxQuadItems; nothing else in this class reads it.
     */
    private final int m_maxQuadItems;
    /**
     * Next quad ID; it starts at 1 and is post-incremented each time a quad is made here, so the
     * IDs given out do not repeat.
     */
    private int m_nextQuadID = 1;

    public QuadTree(int maxQuadItems)
        {
        m_maxQuadItems = maxQuadItems;
        }
    
    public int getMaxQuadItems()
    	{
    	return m_maxQuadItems;
    	}

    public void addItem(T item)
        {
        // The first item sets up the root as a leaf whose bounds are the item's bounds grown by
        // BUFFER_VALUE.
        if(m_root == null)
            {
            Rectangle bounds = new Rectangle(item.getBounds());
            bounds.buffer(BUFFER_VALUE);

            m_root = getNewQuadLeaf(bounds, m_nextQuadID++);
            }

        // add returns the node now at the top of the tree, which can be a new parent made while
        // growing, so the root is replaced with it.
        AbstractQuad newRootNode = add(m_root, item);
        if(newRootNode != null)
            { m_root = newRootNode; }
        }

    protected void setRoot(AbstractQuad root)
        {
        m_root = root;
        }

    protected AbstractQuad getRoot()
        {
        return m_root;
        }

    /**
     * Grows node until it can hold the item, then adds the item to it; if the quad's add returns a
     * replacement node, that node is used, otherwise the grown node is kept.
     */
    private AbstractQuad add(AbstractQuad node, IQuadTreeItem item)
        {
        AbstractQuad accomodateNode = accomodateItem(node, item);
        AbstractQuad newNode = accomodateNode.add(item);

        return (newNode == null ? accomodateNode : newNode);
        }

    private AbstractQuad accomodateItem(AbstractQuad node, IQuadTreeItem item)
        {
        AbstractQuad retNode = node;
        Rectangle itemBounds = item.getBounds();

        // A leaf can just be stretched, but an inner node's children tile its bounds, so it is put
        // under a larger parent instead; the recursion repeats until the parent contains the item,
        // doubling width and height each time.
        if(!node.getBounds().fullyContains(itemBounds))
            {
            if(node.isLeaf())
                { expandNode(node, itemBounds); }
            else
                {
                retNode = createParentQuad(node, item);
                retNode = accomodateItem(retNode, item);
                }
            }

        return retNode;
        }

    /**
     * Returns the deepest quad that alone covers bounds, or null when the root does not fully
     * contain bounds.
     */
    protected AbstractQuad findLowestQuad(Rectangle bounds)
        {
        AbstractQuad quad = m_root;
        if(intersects(quad, bounds) && quad.getBounds().fullyContains(bounds))
        	{
        	return findLowestQuad(quad, bounds);
        	}

        return null;
        }

    private AbstractQuad findLowestQuad(AbstractQuad quad, Rectangle bounds)
        {
        if(intersects(quad, bounds))
            {
            if(quad.isLeaf())
                return quad;

            AbstractQuad intersectingQuad = null;
            Collection<IQuadTreeItem> children = quad.getChildren();

            // Descends only if exactly one child intersects; with none, or with two or more, the
            // current quad is the lowest one covering bounds. Example: a query that straddles the
            // root's split line meets two children, so the root is returned.
            for(IQuadTreeItem child : children)
                {
                AbstractQuad childQuad = (AbstractQuad)child;

                if(intersects(childQuad, bounds))
                    {
                    if(intersectingQuad != null)
                        {
                        intersectingQuad = null;
                        break;
                        }
                    intersectingQuad = childQuad;
                    }
                }

            return (intersectingQuad == null?quad:findLowestQuad(intersectingQuad, bounds));
            }

        return null;
        }

    /**
     * Returns each matching item once, or null rather than an empty list when nothing matches.
     */
    public List<T> findValues(Rectangle bounds)
        {
    	QuadTreeResults<T> results = new QuadTreeResults<T>();
    	internalFindValues( bounds, null, results );
        
		Collection<T> resultList = results.getItems();
		return resultList.isEmpty()?null:new ArrayList<T>(resultList);
        }

    /**
     * The caller collects the matches; when centerPoint is given, each batch of leaf items arrives
     * with a distance range.
     */
    public void findValues(Rectangle bounds, double[] centerPoint, IQuadTreeResults<T> results)
    	{
		internalFindValues( bounds, centerPoint, results );
    	}

    private void internalFindValues(Rectangle bounds, double[] centerPoint, IQuadTreeResults<T> results)
        {
        AbstractQuad quad = m_root;

        if((intersects(quad, bounds))) {
        	// If bounds covers the whole root, no child or item is checked again further down.
        	addValues(quad, results, bounds, centerPoint, bounds.fullyContains(quad.getBounds()));
            }
        }

    private void addValues(AbstractQuad quad, IQuadTreeResults<T> results, Rectangle bounds, double[] centerPoint, boolean quadFullyWithSearchArea)
        {
        // Quads with no children add nothing.
        int childCount = quad.getChildCount();
        if(childCount > 0)
            {
            Collection<IQuadTreeItem> children = quad.getChildren();

            if(quad.isLeaf()) // add the items if they're within the bounds.
                {	
            	// A null check rectangle means every item of the leaf is taken, since the quad
            	// lies inside the search area.
            	addQuadValues(quad, centerPoint, (quadFullyWithSearchArea?null:bounds), results);
                }
            else // go deeper.
                {
                for(IQuadTreeItem child : children)
                    {
                    if(quadFullyWithSearchArea || intersects(child, bounds))
                    	{
                    	// Once a parent lies inside the search area, all its descendants do too,
                    	// so the containment test is skipped.
                    	boolean childQuadFullyWithinSearchAreas = quadFullyWithSearchArea?true:bounds.fullyContains(child.getBounds());
                        addValues((AbstractQuad)child, results, bounds, centerPoint, childQuadFullyWithinSearchAreas);
                    	}
                    }
                }
            }
        }
    
    /** Adds the child items from quad (only those intersecting checkBounds, if given) to the results, with their distance range from centerPoint if given */
    private void addQuadValues(AbstractQuad quad, double[] centerPoint, Rectangle checkBounds, IQuadTreeResults<T> results)
    	{
    	// Leaf children are the stored items, so the collection is cast to T.
    	Collection<T> items = (Collection<T>)(Collection) quad.getChildren(); 

    	Rectangle newBounds = null;
    	
    	if(checkBounds != null) {
    		Collection<T> retainedItems = new ArrayList<T>(items.size());
    		newBounds = retainItemsWithinBounds(items, checkBounds, retainedItems);
            items = retainedItems;
    	}

    	if(!items.isEmpty())
    		{
    		NumberRange distRange = null;

    		if(centerPoint != null)
				{
				// When items were filtered, distances come from the extent of the kept items,
				// which is tighter than the leaf's bounds; otherwise the quad's whole bounds are
				// used.
				if( newBounds != null )
					{
					distRange = newBounds.distancesFromPoint( centerPoint );
					}
				else
					{
					distRange = QuadTreeUtils.calculateNumberRange(quad, centerPoint);
					}
				}
    		
    		// distRange is null whenever no centerPoint was passed.
    		results.add(items, distRange);
    		}
    	
    	}
    
    /** Adds the items intersecting checkBounds to retainedItems. Returns the extent of the items that were added to retainedItems */
    private Rectangle retainItemsWithinBounds(Collection<T> items, Rectangle checkBounds, Collection<T> retainedItems) {
    	Rectangle newBounds = null;
        for(T item : items)
            {
            Rectangle itemBounds = item.getBounds();
			if(checkBounds.intersects(itemBounds))
                {
                retainedItems.add(item);
                // The first kept item seeds the extent and later ones grow it, so null is returned
                // only when no item intersects.
                if(newBounds == null) {
                	newBounds = new Rectangle( itemBounds );
                }
				else {
                	newBounds.expandToInclude(itemBounds);
                }
            }
        }
    	return newBounds;
    }
    
    private boolean intersects(IQuadTreeItem quad, Rectangle rect)
        {
        return quad.getBounds().intersects(rect);
        }

    private void expandNode(AbstractQuad n, Rectangle itemBounds)
        {
        Rectangle rect = n.getBounds();
        rect.expandToInclude(itemBounds);
        // The buffer leaves a margin past the new item's edge.
        rect.buffer(BUFFER_VALUE);
        n.setBounds(rect);
        }

    private AbstractQuad createParentQuad(AbstractQuad node, IQuadTreeItem item)
        {
        // calculate quadrant to expand into, based on relative distance between centroids of quads.
        GeomUtil.Direction d = getExpandDirection(node, item);
        // expand newBounds.
        Rectangle newBounds = quadExpand(node.getBounds(), d);
        // create new node with newBounds.
        QuadNode newNode = getNewQuadNode(newBounds, m_nextQuadID++);
        // quadsplit newBounds into 4.
        for(GeomUtil.Direction dir : GeomUtil.Direction.values())
            {
            // The existing node becomes the child in the quadrant it fills within the doubled
            // bounds; each of the other three directions gets a new leaf with bounds from
            // GeomUtil.quadSplit.
            if(dir == d)
                { newNode.addChild(node); }
            else
                { newNode.addChild(getNewQuadLeaf(GeomUtil.quadSplit(newBounds, dir), m_nextQuadID++)); }
            }

        return newNode;
        }

    /**
     * Doubles r in width and height so that r becomes the given quadrant of the result. Example:
     * W0 S0 E10 N10 with SW gives W0 S0 E20 N20.
     */
    private Rectangle quadExpand(Rectangle r, GeomUtil.Direction quadrant) {
        double w = r.getWest();
        double s = r.getSouth();
        double e = r.getEast();
        double n = r.getNorth();
        double h = r.getHeight();
        double wi = r.getWidth();

        switch (quadrant) {
            case NW: // extend quad downwards and right
                {
                s -= h;
                e += wi;
                break;
                }
            case NE: // extend quad downwards and left
                {
                w -= wi;
                s -= h;
                break;
                }
            case SW: // extend quad upwards and right
                {
                e += wi;
                n += h;
                break;
                }
            case SE: // extend quad upwards and left
                {
                w -= wi;
                n += h;
                break;
                }
            default:
                break;
        }

        return new Rectangle(w, s, e, n);
    	}

    /**
     * Picks the quadrant the existing node will fill, so that growth goes toward the item's
     * midpoint, with ties counting as east or north. Example: node midpoint (5,5) and item
     * midpoint (15,2) give NW, which grows south and east.
     */
    private GeomUtil.Direction getExpandDirection(AbstractQuad node, IQuadTreeItem item)
        {
        GeomUtil.Direction dir = null;
        double[] midExisting = node.getBounds().getMidPoint();
        double[] midItem = item.getBounds().getMidPoint();

        if(midExisting[0] <= midItem[0])
            {
            if(midExisting[1] <= midItem[1])
                { dir = GeomUtil.Direction.SW; }
            else
                { dir = GeomUtil.Direction.NW; }
            }
        else
            {
            if(midExisting[1] <= midItem[1])
                { dir = GeomUtil.Direction.SE; }
            else
                { dir = GeomUtil.Direction.NE; }
            }

        return dir;
        }

    /**
     * Takes the next ID from the counter.
     */
    protected QuadNode getNewQuadNode(Rectangle bounds)
    	{
    	return new QuadNode(bounds, this, m_nextQuadID++);
    	}
    
    private QuadNode getNewQuadNode(Rectangle bounds, int id)
    	{
    	return new QuadNode(bounds, this, id);
    	}

    protected QuadLeaf getNewQuadLeaf(Rectangle bounds)
    	{
    	return getNewQuadLeaf(bounds, m_nextQuadID++);
    	}
    
    protected QuadLeaf getNewQuadLeaf(Rectangle bounds, int id)
    	{
    	return new QuadLeaf(bounds, this, id);
    	}

    /**
     * Null until the first item is added.
     */
    public Rectangle getExtends()
    	{
    	return (m_root==null)?null:m_root.getBounds(); 
    	}

    @Override
    public int hashCode()
        {
        // Depends only on the root's child count: 31 for an empty tree and 124 for a root with
        // four children.
        return 31 * (m_root == null?1:m_root.getChildCount());
        }
    
    /**
     * Collector used by findValues(Rectangle): the set keeps each item once, and distance ranges
     * are ignored.
     */
    private static final class QuadTreeResults<T> implements IQuadTreeResults<T>
		{
		Set<T> m_results = new HashSet<T>();
		
		@Override
		public Iterator<T> iterator()
			{
			throw new UnsupportedOperationException();
			}
		
		Collection<T> getItems()
			{
			return m_results;
			}

		@Override
		public void add(Collection<T> items, NumberRange distances)
			{
			m_results.addAll(items);
			}
		}
    }
