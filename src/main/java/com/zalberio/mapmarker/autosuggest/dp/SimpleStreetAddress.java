package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IReadable;
import com.zalberio.mapmarker.cgge.utils.io.IWritable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple representation of an address for searching purposes
 */
public class SimpleStreetAddress extends InternalSimpleAddress implements IWritable, IReadable, Comparable<SimpleStreetAddress> {
	private Rectangle bounds; // of the address
	private List<SimpleRange> ranges; // list of address ranges at this street name
	private AddressPtr addrPtr;
	private int geoHash;
	
	/**
	 * Gets the address pointer for this address
	 * @return
	 */
	public AddressPtr getAddressPtr() {
		return addrPtr;
	}
	
	/**
	 * Sets the address pointer for this address
	 * @param addrPtr
	 */
	public void setAddressPtr(AddressPtr addrPtr) {
		this.addrPtr = addrPtr;
	}
	
	/**
	 * Sets the bounds for this address.
	 * @param bounds
	 */
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	
	/**
	 * Get the bounds for this address
	 * @return
	 */
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Expands this bounds to include the bounds pased in.
	 * @param bounds
	 */
	public void expandBounds(Rectangle bounds) {
		if (bounds != null) {
			if (this.bounds == null) {
				// Copies the first bounds so later expansion never changes the caller's rectangle.
				this.bounds = new Rectangle(bounds);
			}
			else {		
				this.bounds.expandToInclude(bounds);
			}
		}
	}
	
	public void setGeoHash(int geoHash) {
		this.geoHash = geoHash;
	}
	
	public int getGeoHash() {
		return geoHash;
	}
	
	/**
	 * Add a range to this address
	 * @param range
	 */
	public void addRange(SimpleRange range) {
		ranges = ListUtils.addToList(ranges, range);
	}
	
	/**
	 * Adds ranges to this address
	 * @param ranges
	 */
	public void addRange(List<SimpleRange> ranges) {
		this.ranges = ListUtils.addToList(this.ranges, ranges);
	}
	
	/**
	 * Set ranges
	 * @param ranges
	 */
	public void setRanges(List<SimpleRange> ranges) {
		this.ranges = ranges;
	}
	
	@Override
	public void read(ICGGEDataInput in) throws IOException {
		// The stream layout is a presence flag, the bounds if present, the inherited fields, then
		// the ranges; write() must keep this same order.
		boolean hasBounds = in.readBoolean();
		if (hasBounds) {
			bounds = new Rectangle();
			bounds.read(in);
		}
		else {
			bounds = null;
		}
		readFields(in);
		ranges = readRanges(in);
	}
	
	public List<SimpleRange> getRanges() {
		return ranges;
	}
	
	/**
	 * Get the range in the list at the specified index.  If the rangeNdx
	 * is less than zero or greater than the last range in the list then 
	 * null will be returned
	 * @param rangeNdx index of the range in the list
	 * @return SimpleRange
	 */
	public SimpleRange getRangeAt(int rangeNdx) {
		if (ranges != null && rangeNdx > -1 && rangeNdx < ranges.size()) {
			return ranges.get(rangeNdx);
		}
		return null;
	}
	
	/**
	 * Get the number of ranges in the list for this street address
	 * @return The number of ranges.  If there are no ranges, 0 is returned.
	 */
	public int getRangeCount() {
		return (ranges != null ? ranges.size() : 0);
	}
	
	/**
	 * A count of zero yields null rather than an empty list, so a written empty list reads back as
	 * null.
	 */
	private List<SimpleRange> readRanges(ICGGEDataInput in) throws IOException {
		int rangeCount = in.readVUnsignedInt();
		List<SimpleRange> ranges = null;
		if (rangeCount > 0) {
			ranges = new ArrayList<SimpleRange>(rangeCount);
			for (int i=0; i<rangeCount; i++) {
				SimpleRange range = new SimpleRange(null, null);
				range.read(in);
				ranges.add(range);
			}
		}
		return ranges;
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		if (bounds != null) {
			out.writeBoolean(true);
			bounds.write(out);
		}
		else {
			out.writeBoolean(false);
		}
		writeFields(out);
		writeRanges(out, ranges);
	}

	private void writeRanges(ICGGEDataOutput out, List<SimpleRange> ranges) throws IOException {
		// A null list is written as a count of zero, matching readRanges.
		int rangeCount = (ranges == null ? 0 : ranges.size());
		out.writeVUnsignedInt(rangeCount);
		for(int i=0; i<rangeCount; i++) {
			ranges.get(i).write(out);
		}
	}
	
	@Override
	public int compareTo(SimpleStreetAddress o) {
		// Ordering is by inherited fields, then ranges, then bounds, so two addresses compare
		// equal only when all three match.
		int c = compareFields(o);
		if (c != 0)
			return c;
		
		// check ranges
		c = compareRanges(o);
		if (c != 0)
			return c;
		return compareBounds(o);
	}
	
	/**
	 * Gets the first range for the address.  Returns null if there are no ranges
	 * @return
	 */
	public SimpleRange getFirstRange() {
		List<SimpleRange> ranges = getRanges();
		if (ranges != null && !ranges.isEmpty()) {
			return ranges.get(0);
		}
		return null;
	}
	
	private int compareBounds(SimpleStreetAddress o) {
		
		Rectangle bounds1 = bounds;
		Rectangle bounds2 = o.getBounds();
		
		// Equal references, including both null, compare as equal.
		if (bounds1 == bounds2) {
			return 0;
		}
		if (bounds1 != null && bounds2 != null) {
			int c = MMUtils.compareDoubleValues(bounds1.getLeft(), bounds2.getLeft());
			if (c == 0) {
				c = MMUtils.compareDoubleValues(bounds1.getBottom(), bounds2.getBottom());
				if (c == 0) {
					c = MMUtils.compareDoubleValues(bounds1.getRight(), bounds2.getRight());
					if (c == 0) {
						c = MMUtils.compareDoubleValues(bounds1.getTop(), bounds2.getTop());						
					}
				}
			}
			return c;
		}
		// Exactly one side is null here, and an address with bounds sorts after one without.
		return (bounds1 != null ? 1 : -1);
	}

	private int compareRanges(SimpleStreetAddress other) {
		List<SimpleRange> ranges1 = getRanges();
		List<SimpleRange> ranges2 = other.getRanges();
		int s1 = (ranges1 == null ? 0 : ranges1.size());
		int s2 = (ranges2 == null ? 0 : ranges2.size());
		// A shorter range list sorts first; the lists are compared element by element only when
		// their sizes match.
		int c = s1 - s2;
		
		if (c != 0)
			return c;
		for (int i=0; i<s1; i++) {
			c = ranges1.get(i).compareTo(ranges2.get(i));
			if (c != 0)
				return c;
		}
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SimpleStreetAddress components:\n");
		sb.append(super.toString());
		if (bounds != null) {
			sb.append("Bounds: ").append(bounds.toString()).append("\n");
		}
		if (ranges != null) {
			sb.append("Ranges: ").append(ranges.toString()).append("\n");
		}
		if (addrPtr != null) {
			sb.append(addrPtr.toString()).append("\n");			
		}
		sb.append("geoHash: ").append(geoHash).append("\n");
		return sb.toString();
	}
}
