/*
 * Quad-tree item for one area: its bounds, its area ID and an optional list of address geometry
 * items. write stores the address items behind a byte-length prefix, while read only notes where
 * they start and skips them, so they are decoded later by readAddressItemsAtOffset on the same
 * stream.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.quadtree.DiskQuadTreeItem;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.io.DummyDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AreaGeomItem implements DiskQuadTreeItem {
	private int m_areaID;
	private Rectangle m_bounds;
	private List<AddressGeomItem> m_addrGeomItems;
	/**
	 * Stream offset of the encoded address items, set by read; -1 means the item was not read from
	 * a stream.
	 */
	private long m_addrItemsOffset = -1;
	
	public AreaGeomItem(int areaID, Rectangle bounds) {
		m_areaID = areaID;
		m_bounds = bounds;
	}
	
	/**
	 * Shallow copy: the bounds and the address list are shared with the source.
	 */
	public void copyFrom(AreaGeomItem copy) {
		m_areaID = copy.m_areaID;
		m_bounds = copy.m_bounds;
		m_addrItemsOffset = copy.m_addrItemsOffset;
		m_addrGeomItems = copy.m_addrGeomItems;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IDataItem> T getNewInstance() {
		return (T) new AreaGeomItem(-1, null);
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		m_bounds.write(out);
		out.writeVUnsignedLong(m_areaID);
		
		DummyDataOutput dummyOut = new DummyDataOutput();
		writeAddressItems(dummyOut);
		// Measuring with DummyDataOutput first gives the length prefix that read uses to skip the
		// items.
		out.writeVUnsignedInt(dummyOut.getOffset());
		writeAddressItems(out);
	}

	@Override
	public void read(ICGGEDataInput in) throws IOException {
		m_bounds = new Rectangle();
		m_bounds.read(in);
		
		// Written as a variable-length long and read back as an unsigned int.
		m_areaID = in.readVUnsignedInt();
		int skipBytes = in.readVUnsignedInt();
		// Taken before the skip, so it points at the item count written by writeAddressItems.
		m_addrItemsOffset = in.offset();
		in.skipBytes(skipBytes);
	}
	
	private void writeAddressItems(ICGGEDataOutput out) throws IllegalArgumentException, IOException {
		List<AddressGeomItem> addrItems = getAddressItems();
		int c = (addrItems==null) ? 0 : addrItems.size();
		out.writeVUnsignedInt(c);
		for(int i=0; i<c; i++) {
			addrItems.get(i).write(out);
		}
	}

	private List<AddressGeomItem> readAddressItems(ICGGEDataInput in) throws IOException {
		int c = in.readVUnsignedInt();
		List<AddressGeomItem> items = null;
		if(c>0) {
			items = new ArrayList<AddressGeomItem>(c);
			for(int i=0; i<c; i++) {
				AddressGeomItem item = new AddressGeomItem(0, null);
				item.read(in);
				items.add(item);
			}
		}
		// Null, not an empty list, when the count is zero.
		return items;
	}

	@Override
	public Rectangle getBounds() {
		return m_bounds;
	}
	
	public int getAreaID() {
		return m_areaID;
	}
	
	public void clearAddressItems() {
		m_addrGeomItems = null;
	}

	public List<AddressGeomItem> getAddressItems() {
		return m_addrGeomItems;
	}

	public List<AddressGeomItem> readAddressItemsAtOffset(ICGGEDataInputStream in) throws IOException {
		// Needs the stream this item was read from; the seek moves that stream's position, and the
		// decoded list is returned without being stored in this item.
		if(m_addrGeomItems == null && m_addrItemsOffset>-1) {
			in.seek(m_addrItemsOffset);
			return readAddressItems(in);
		} else {
			return m_addrGeomItems;
		}
	}
	
	public void setBounds(Rectangle bounds) {
		m_bounds = bounds;
	}
	
	public void addAddressItem(AddressGeomItem item) {
		m_addrGeomItems = ListUtils.addToList(m_addrGeomItems, item);
	}
	
	@Override
	public int hashCode() {
		// Equality and hash rest on the area ID alone, so two items with the same ID and different
		// bounds are equal.
		return m_areaID;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj instanceof AreaGeomItem) {
			return getAreaID() == ((AreaGeomItem)obj).getAreaID();
		}
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Area ID : ");
		sb.append(m_areaID);
		sb.append(m_bounds.toString());
		return sb.toString();
	}
}
