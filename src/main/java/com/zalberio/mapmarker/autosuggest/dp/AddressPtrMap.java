/*
 * Holds, for each address field ID, a list of address pointers grouped by area, and serializes it
 * as a length-prefixed binary block. read decodes a field count, then for each field its ID, the
 * byte length of its list and the list itself, so a filter can skip a whole field or a single area
 * without parsing it; m_fullyRead records whether anything was skipped. write produces the same
 * layout, measuring each block on a scratch stream before writing it for real. add, addAll and
 * combineMaps merge new pointers into the stored lists, folding a pointer for an area already
 * present into the saved pointer through combine.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.IFilterableNodeValue;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeValueFilter;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Wrapper class of (field id->list of Address ptrs). This has a "find" method
 * that allows a lookup by encompassing address field.
 *
 */
public class AddressPtrMap implements IFilterableNodeValue, Iterable<AddressPtr> {
	
	/**
	 * Field ID to its pointer list; after read a field appears only when its list is non-empty,
	 * but lists passed to addAll or combineMaps for a new field are stored as given, by reference.
	 */
	private Map<Integer, List<AddressPtr>> m_addrPtrMap;
	/**
	 * True only when the last read kept every field and every area; a fresh instance reports false
	 * until it is read.
	 */
	private boolean m_fullyRead;
	
	public AddressPtrMap() {
		m_fullyRead = false;
		m_addrPtrMap = new HashMap<Integer, List<AddressPtr>>();
	}
	
	@Override
	public void read(ICGGEDataInput in) throws IOException {
		read(in, null);
	}

	@Override
	public void read(ICGGEDataInput in, INodeValueFilter<IFilterableNodeValue> filter) throws IOException {
		// Starts as true; it is cleared below and in readAddressPtrList whenever a field or an
		// area is skipped.
		m_fullyRead = true;
		int fields = in.readVUnsignedInt();
		IAddressPtrMapReadingFilter addrMapReadingFilter = getAddressMapReadingFilter(filter);
		for(int i=0; i<fields; i++) {
			int fieldID = in.readVUnsignedInt();
			// Byte length of this field's encoded list, which lets a rejected field be passed over
			// in one skip.
			int skipBytes = in.readVUnsignedInt();
			IAreaIDReadingFilter areaIDFilter = (filter == null) ? null : addrMapReadingFilter.getAddressIDReadingFilter(fieldID);
			// A null area filter under a non-null filter means the whole field is unwanted; with
			// no filter at all every field is read unfiltered.
			if(filter != null && areaIDFilter == null) {
				m_fullyRead = false;
				in.skipBytes(skipBytes);
			} else {
				List<AddressPtr> addrPtrList = readAddressPtrList(in, areaIDFilter);
				// A list that reads as empty, for example because every area was filtered out,
				// leaves the field out of the map.
				if(addrPtrList != null) {
					m_addrPtrMap.put(fieldID, addrPtrList);
				}
			}
		}
	}
	
	private IAddressPtrMapReadingFilter getAddressMapReadingFilter(INodeValueFilter<IFilterableNodeValue> filter) {
		IAddressPtrMapReadingFilter addrMapFilter = null;
		if(filter != null && filter instanceof IAddressPtrMapReadingFilter) {
			addrMapFilter = (IAddressPtrMapReadingFilter)filter;
		}
		return addrMapFilter;
	}
	
	private List<AddressPtr> readAddressPtrList(ICGGEDataInput in, IAreaIDReadingFilter areaIDFilter) throws IOException {
		int size = in.readVUnsignedInt();
		if(size > 0) {
			// When filtering, half the size is reserved; trimToSize below releases the slack only
			// when something was dropped.
			ArrayList<AddressPtr> addrPtrList = new ArrayList<AddressPtr>(areaIDFilter == null ? size : size/2);
			for(int i=0; i<size; i++) {
				// writeAddressPtrList writes the area ID as a variable-length long; it is narrowed
				// back to int here.
				int areaID = (int) in.readVUnsignedLong();
				int skipBytes = in.readVUnsignedInt();
				if(areaIDFilter != null && !areaIDFilter.readArea(areaID)) {
					in.skipBytes(skipBytes);
					continue;
				}
				// The remaining bytes of the entry are kept raw and handed with the area ID to
				// AddressPtrEx.
				byte[] bytes = new byte[skipBytes];
				in.readFully(bytes);
				AddressPtr addrPtr = new AddressPtrEx(areaID, bytes);
				addrPtrList.add(addrPtr);
			}
			// Example: size 4 with one area rejected leaves 3 entries, so the whole map is marked
			// as not fully read.
			boolean fullyRead = addrPtrList.size() == size;
			if(!fullyRead) {
				addrPtrList.trimToSize();
				m_fullyRead = false;
			}
			return addrPtrList.isEmpty() ? null : addrPtrList;
		}
		return null;
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		out.writeVUnsignedInt(m_addrPtrMap.size());
		// Scratch stream used only to measure each list's encoded length; seek(0) before each use
		// makes its offset equal that length.
		ICGGEDataStream dummyStream = DataStreamFactory.getDataStream();
		for(Entry<Integer, List<AddressPtr>> en : m_addrPtrMap.entrySet()) {
			int fieldID = en.getKey();
			out.writeVUnsignedInt(fieldID);
			List<AddressPtr> addrPtrList = en.getValue();
			dummyStream.seek(0);
			writeAddressPtrList(addrPtrList, dummyStream);
			// The length prefix has to come before the list so read can skip it, so the list is
			// encoded twice: once to measure, once into the real output.
			out.writeVUnsignedInt((int) dummyStream.offset());
			writeAddressPtrList(addrPtrList, out);
		}
	}
	
	private void writeAddressPtrList(List<AddressPtr> addrPtrList, ICGGEDataOutput out) throws IllegalArgumentException, IOException {
		int size = addrPtrList.size();
		out.writeVUnsignedInt(size);
		ICGGEDataStream dummyStream = DataStreamFactory.getDataStream();
		for(int i=0; i<size; i++) {
			AddressPtr addrPtr = addrPtrList.get(i);
			out.writeVUnsignedLong(addrPtr.getAreaID());
			dummyStream.seek(0);
			addrPtr.writeExcludingAreaID(dummyStream);
			// Same measure-then-write pattern for each pointer, matching the skipBytes that
			// readAddressPtrList reads before the raw bytes.
			out.writeVUnsignedInt((int) dummyStream.offset());
			addrPtr.writeExcludingAreaID(out);
		}
	}
	
	/**
	 * Returns the live list for the field, or null when the field is absent.
	 */
	public List<AddressPtr> find(int fieldTypeID) {
		return m_addrPtrMap.get(fieldTypeID);
	}
	
	/**
	 * The linear scan keeps at most one pointer per area ID in a list: a pointer for an area
	 * already present is folded into the saved one instead of being appended.
	 */
	private void addToAddrPtrList(List<AddressPtr> list, AddressPtr addrPtr) {
		AddressPtr savedAddrPtr = getAddressPtrFromSameArea(list, addrPtr.getAreaID());
		if(savedAddrPtr == null) {
			list.add(addrPtr);
		} else {
			savedAddrPtr.combine(addrPtr);
		}
	}
	
	public void addAll(int fieldID, List<AddressPtr> addrPtrList) {
		List<AddressPtr> list = m_addrPtrMap.get(fieldID);
		if(list == null) {
			// The caller's list becomes the stored list itself, so later adds to this field change
			// it, and its own entries are not merged by area.
			m_addrPtrMap.put(fieldID, addrPtrList);
		} else {
			for(AddressPtr addrPtr : addrPtrList) {
				addToAddrPtrList(list, addrPtr);
			}
		}
	}

	public void add(int fieldID, AddressPtr addrPtr) {
		List<AddressPtr> list = m_addrPtrMap.get(fieldID);
		if(list == null) {
			list = new ArrayList<AddressPtr>();
			m_addrPtrMap.put(fieldID, list);
		}
		addToAddrPtrList(list, addrPtr);
	}
	
	private static AddressPtr getAddressPtrFromSameArea(List<AddressPtr> list, int areaID) {
		if(list != null) {
			for(AddressPtr addrPtr : list) {
				if(addrPtr.getAreaID() == areaID) {
					return addrPtr;
				}
			}
		}
		return null;
	}

	public void combineMaps(AddressPtrMap addrPtrMap) {
		// Lists for fields new to this map are shared with the other map, not copied.
		for(Entry<Integer, List<AddressPtr>> en : addrPtrMap.m_addrPtrMap.entrySet()) {
			merge(en.getKey(), en.getValue());
		}
	}

	private void merge(int fieldID, List<AddressPtr> addrPtrList) {
		List<AddressPtr> list = m_addrPtrMap.get(fieldID);
		if(list == null) {
			m_addrPtrMap.put(fieldID, addrPtrList);
		} else {
			for(AddressPtr addrPtr : addrPtrList) {
				// field 5 keeps every pointer instead of combining by area
				if(fieldID == 5) {
					list.add(addrPtr);
				} else {
					addToAddrPtrList(list, addrPtr);
				}
			}
		}
	}
	
	public Set<Entry<Integer, List<AddressPtr>>> getEntrySet() {
		return m_addrPtrMap.entrySet();
	}

	/**
	 * Returns the backing map, so changes made through it alter this object directly.
	 */
	public Map<Integer, List<AddressPtr>> getMap() {
		return m_addrPtrMap;
	}

	public void setMap(Map<Integer, List<AddressPtr>> addrPtrMap) {
		m_addrPtrMap = addrPtrMap;
	}
	
	public Collection<Integer> getFields() {
		return m_addrPtrMap.keySet();
	}

	public int size() {
		return m_addrPtrMap.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IDataItem> T getNewInstance() {
		return (T) new AddressPtrMap();
	}
	
	public Iterator<AddressPtr> getAddressPtrIterator() {
		// Built by SubLevelIterator over the per-field lists in the map's values; iterator()
		// delegates here.
		return SubLevelIterator.getFromIterableSubList(m_addrPtrMap.values());
	}
	
	@Override
	public Iterator<AddressPtr> iterator() {
		return getAddressPtrIterator();
	}

	@Override
	public boolean isUsable() {
		// Usable as soon as any field holds a list, whatever isFullyRead reports.
		return !m_addrPtrMap.isEmpty();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for(Entry<Integer, List<AddressPtr>> entry : m_addrPtrMap.entrySet()) {
			sb.append(" ");
			// Prints the predefined field name when FieldType knows one, otherwise the raw ID.
			if(FieldType.getPredefinedName(entry.getKey()) != null) {
				sb.append(FieldType.getPredefinedName(entry.getKey()));
			} else {
				sb.append(entry.getKey());
			}
			sb.append("->");
			if(entry.getValue() != null) {
				sb.append(Arrays.toString(entry.getValue().toArray()));
			}
		}
		sb.append(" ]");
		return sb.toString();
	}

	@Override
	public boolean isFullyRead() {
		return m_fullyRead;
	}
}
