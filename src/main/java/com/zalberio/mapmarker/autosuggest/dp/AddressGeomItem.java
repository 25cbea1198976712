/*
 * Holds an address's integer ID with its bounding rectangle so it can be stored as an item of a
 * disk-backed quad tree. write emits the ID as a variable-length unsigned int followed by the
 * rectangle, and read consumes them in that same order, replacing both fields. getNewInstance
 * supplies an empty item with ID 0 and null bounds, which read then fills.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.quadtree.DiskQuadTreeItem;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;
import com.zalberio.mapmarker.cgge.utils.io.IReadable;
import com.zalberio.mapmarker.cgge.utils.io.IWritable;

import java.io.IOException;

public class AddressGeomItem implements DiskQuadTreeItem, IWritable, IReadable{
	private Rectangle m_bounds;
	private int m_id;
	
	public AddressGeomItem(int id, Rectangle addrBounds) {
		m_bounds = addrBounds;
		m_id = id;
	}
	
	@Override
	public Rectangle getBounds() {
		return m_bounds;
	}
	
	public int getID() {
		return m_id;
	}

	@Override
	public void read(ICGGEDataInput in) throws IOException {
		m_id = in.readVUnsignedInt();
		m_bounds = new Rectangle();
		m_bounds.read(in);
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		out.writeVUnsignedInt(m_id);
		m_bounds.write(out);
	}
	
	@Override
	public <T extends IDataItem> T getNewInstance() {
		return (T)new AddressGeomItem(0, null);
	}

}
