package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AreaGeomItem;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.IQuadTreeResults;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.QuadTreeUtils;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A class that groups together address areas found by searching a quad tree matching
 * different terms.
 *
 */
public class SearchAreas implements IQuadTreeResults<AreaGeomItem> {
	
	/**
	 * Stands in for a missing distance range, so items added without one count as spanning every
	 * non-negative distance and never narrow the closest or farthest bounds below 0.
	 */
	private static final NumberRange FULL_RANGE = new NumberRange(0, Integer.MAX_VALUE);
	private final double[] centerPoint;
	/**
	 * Keeps each added batch with its own range, so subSet can keep whole batches or filter them
	 * item by item; areaSet holds the same items merged for lookup.
	 */
	private List<BoundedAreaGeomItems> bagItemsList;
	private BoundedAreaGeomItems farthestBAGItems;
	private BoundedAreaGeomItems closestsBAGItems;
	/**
	 * Items that are equal across batches are held once here, so size() counts distinct areas, not
	 * the total of all batches.
	 */
	private HashSet<AreaGeomItem> areaSet;
	private Rectangle inputBounds;
	
	/** Construct object with no centrepoint (i.e. no range is assigned to search areas) */
	public SearchAreas() {
		this(null);
	}

	/**
	 * Create an object with the given centre point. If the <code>centrePoint</code>
	 * object is not null, distance range for area items will be calculated from the centre point.
	 * @param centerPoint the centre point - if null, no range will be assigned.
	 */
	public SearchAreas(double[] centerPoint) {
		this.centerPoint = centerPoint;
		bagItemsList = new ArrayList<BoundedAreaGeomItems>();
		areaSet = new HashSet<AreaGeomItem>();
	}

	@Override
	public void add(Collection<AreaGeomItem> items, NumberRange distRange) {
		if(distRange == null) {
			distRange = FULL_RANGE;
		}
		BoundedAreaGeomItems quadWithDistRange = new BoundedAreaGeomItems(items, distRange);
		add(quadWithDistRange);
	}
	
	/**
	 * areaSet, the batch list and the closest and farthest markers must all be updated together,
	 * or the distance bounds and contains checks drift apart.
	 */
	private void add(BoundedAreaGeomItems bagItems) {
		areaSet.addAll(bagItems.getAreaGeomItems());
		bagItemsList.add(bagItems);
		setFarthestAndClosest(bagItems);
	}

	/**
	 * The first batch sets both markers; after that a batch replaces one only with a strictly
	 * larger end or a strictly smaller start, so on ties the earlier batch is kept.
	 */
	private void setFarthestAndClosest(BoundedAreaGeomItems bagItems) {
		if(farthestBAGItems == null) {
			farthestBAGItems = bagItems;
			closestsBAGItems = bagItems;
		}
		else {
			NumberRange range = bagItems.getDistRange();
			if(farthestBAGItems.getDistRange().getEnd() < range.getEnd()) {
				farthestBAGItems = bagItems;
			}
			if(closestsBAGItems.getDistRange().getStart() > range.getStart()) {
				closestsBAGItems = bagItems;
			}
		}
	}

	/**
	 * Returns a new list that contains all address points that belong to an AreaGeomItem in this
	 * SearchAreas object.
	 * @param addrPtrs source list
	 * @return a list that only contains AddressPtr items in this SearchArea object
	 */
	public List<AddressPtr> retainAvailableAreas(Collection<AddressPtr> addrPtrs) {
		// expect to retain most addresses, alloc accordingly
		List<AddressPtr> retainedList = new ArrayList<AddressPtr>(addrPtrs.size());
		for (AddressPtr addrPtr : addrPtrs) {
			if(containsArea(addrPtr.getAreaID())) {
				retainedList.add(addrPtr);
			}
		}
		return retainedList;
	}

	/**
	 * Returns whether an <code>AreaGeomItem</code> with the given area ID is in this objects set of geometry
	 * @param areaID the ID to search
	 * @return true if an area item with the given ID is contained
	 */
	public boolean containsArea(int areaID) {
		// use helper object for lookup in areaSet hashtable
		AreaGeomItem searchItem = new AreaGeomItem(areaID, null);
		return areaSet.contains(searchItem);
	}
	
	@Override
	public Iterator<AreaGeomItem> iterator() {
		return areaSet.iterator();
	}

	/**
	 * Returns the total number of area items - each item can contain multiple address points, but
	 * at most one item for each area ID
	 * @return the count of area items
	 */
	public int size() {
		return areaSet.size();
	}
	
	/**
	 * Returns the nearest distance from the centre point 
	 * @return the nearest distance
	 */
	public int minimumDistance() {
		// Returns 0 when nothing has been added, which cannot be told apart from a real nearest
		// distance of 0.
		return closestsBAGItems == null ? 0 : closestsBAGItems.getDistRange().getStart();
	}

	/**
	 * Returns the furthest distance from the centre point 
	 * @return the furthest distance
	 */
	public int maximumDistance() {
		return farthestBAGItems == null ? 0 : farthestBAGItems.getDistRange().getEnd();
	}
	
	/**
	 * Returns a sub set of this objects address areas that are found within the given distances. The
	 * <code>fromDistance</code> and <code>toDistance</code> values are inclusive boundary
	 * values
	 * @param fromDistance the starting distance value
	 * @param toDistance the end distance values
	 * @return a non empty list or null if non of the address areas are found within the given distance
	 */
	public SearchAreas subSet(int fromDistance, int toDistance) {
		double[] centerPoint = getCenterPoint();
		SearchAreas subAreas = new SearchAreas(centerPoint);
		for (BoundedAreaGeomItems bagItems : bagItemsList) {
			if(bagItems.intersects(fromDistance, toDistance)) {
				if(centerPoint == null) {
					subAreas.add(bagItems);
					continue;
				}
				NumberRange distRange = bagItems.getDistRange();
				if(distRange.isWithinRangeOf(fromDistance, toDistance)) {
					// whole list of items is within range
					subAreas.add(bagItems);
				}
				else {
					BoundedAreaGeomItems subBAGItem = bagItems.subSet(fromDistance, toDistance,
							centerPoint);
					if(subBAGItem != null) {
						subAreas.add(subBAGItem);
					}
				}
			}
		}
		// An empty result comes back as null, not as an empty object, so callers have to check for
		// null.
		return subAreas.size() == 0 ? null : subAreas;
	}

	/**
	 * Class to hold a collection of AreaGeomItem items and a number range that represents the 
	 * distance from a centre point that limits the the contained area geometry items
	 */
	private class BoundedAreaGeomItems {
		private final Collection<AreaGeomItem> areaGeomItems;
		private final NumberRange distRange;

		BoundedAreaGeomItems(Collection<AreaGeomItem> areaGeomItems, NumberRange distRange) {
			this.areaGeomItems = areaGeomItems;
			this.distRange = distRange;
		}

		Collection<AreaGeomItem> getAreaGeomItems() {
			return areaGeomItems;
		}
		
		NumberRange getDistRange() {
			return distRange;
		}
		
		boolean intersects(int start, int end) {
			return distRange.intersects(start, end);
		}

		/**
		 * Keeps an item only if its own distance start lies in [from, to]; its end may go past
		 * 'to'. The new range is rebuilt from the kept items, e.g. items spanning 5-12 and 8-20
		 * give 5-20. Returns null if no item is kept.
		 */
		BoundedAreaGeomItems subSet(int from, int to, double[] centerPoint) {
			int closest = Integer.MAX_VALUE;
			int furthest = Integer.MIN_VALUE;
			Collection<AreaGeomItem> retained = new ArrayList<AreaGeomItem>(areaGeomItems.size());
			for (AreaGeomItem item : areaGeomItems) {
				NumberRange range = QuadTreeUtils.calculateNumberRange(item, centerPoint);
				
				if(range.isStartWithinRangeOf(from, to)) {
					retained.add(item);
					closest = Math.min(closest, range.getStart());
					furthest = Math.max(furthest, range.getEnd());
				}
			}
			
			if(!retained.isEmpty()) {
				return new BoundedAreaGeomItems(retained, new NumberRange(closest, furthest));
			}
			return null;
		}
	}

	/**
	 * Returns the centre point used to calculate the distance for each area in this object
	 * @return the centre point
	 */
	public double[] getCenterPoint() {
		return centerPoint;
	}
	
	/**
	 * Sets the rectangle used to search geometry for the contained set of geometry
	 * @param bounds the quad tree bounds that was searched to create this instance
	 */
	public void setInputBounds(Rectangle bounds) {
		this.inputBounds = bounds;
	}
	
	/**
	 * Returns the rectangle that was used to search the quad tree to create this instance - or
	 * <code>null</code> if it has not been set to a non null value
	 * @return the quad tree bounds used to search geometry
	 */
	public Rectangle getInputBounds() {
		return inputBounds;
	}

}
