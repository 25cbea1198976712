/*
 * Collects a set of category IDs for each field ID and serializes them. Sets grow through
 * addCategoryID, addCategoryIDs and combine, which copies another item's IDs into this item's own
 * sets instead of sharing them. read replaces the whole map with the decoded one.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CategoryIDDataItem implements IDataItem {
	/**
	 * Map of field ID->Set of Category IDs 
	 */
	private Map<Integer, Set<Integer>> m_fieldIDMap;

	public CategoryIDDataItem() {
		m_fieldIDMap = new HashMap<Integer, Set<Integer>>();
	}
	
	public void combine(CategoryIDDataItem other) {
		Iterator<Entry<Integer, Set<Integer>>> otherMapIt = other.getFieldIDCategoryIDIterator();
		if(otherMapIt != null) {
			while(otherMapIt.hasNext()) {
				Entry<Integer, Set<Integer>> fieldIDMiCodePair = otherMapIt.next();
				addCategoryIDs(fieldIDMiCodePair.getKey(), fieldIDMiCodePair.getValue());
			}
		}
	}
	
	public void addCategoryID(int fieldID, int categoryID) {
		Set<Integer> catIDs = m_fieldIDMap.get(fieldID);
		
		if(catIDs == null) {
			catIDs = new HashSet<Integer>();
			m_fieldIDMap.put(fieldID, catIDs);
		} 
		catIDs.add(categoryID);
	}

	public void addCategoryIDs(int fieldID, Set<Integer> categoryIDs) {
		Set<Integer> savedCatIds = m_fieldIDMap.get(fieldID);
		if(savedCatIds == null) {
			savedCatIds = new HashSet<Integer>();
			m_fieldIDMap.put(fieldID, savedCatIds);
		} 
		// The field is registered even when the given set is empty.
		savedCatIds.addAll(categoryIDs);
	}
	
	/**
	 * Null when the field has no categories; otherwise the live set.
	 */
	public Set<Integer> getCategoryIDs(int fieldID) {
		return m_fieldIDMap.get(fieldID);
	}
	
	public Set<Integer> getCategoryFields() {
		return m_fieldIDMap.keySet();
	}
	
	@Override
	public void read(ICGGEDataInput in) throws IOException {
		// Counts and field IDs are stored as shorts and read back signed, so only values from 0 to
		// 32767 come back unchanged; category IDs use a variable-length long.
		int fieldCount = in.readShort(); 
		// Earlier contents are discarded, not merged.
		m_fieldIDMap = new HashMap<Integer, Set<Integer>>();
		for(int i=0; i<fieldCount; i++) {
			int fieldID = in.readShort();
			int catIDCount = in.readShort();
			Set<Integer> catIDs = new HashSet<Integer>(catIDCount);
			for(int j=0; j<catIDCount; j++) {
				catIDs.add((int) in.readVUnsignedLong());
			}
			m_fieldIDMap.put(fieldID, catIDs);
		}
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		int fieldCount = m_fieldIDMap.size();
		out.writeShort(fieldCount);
		for(Entry<Integer, Set<Integer>> en : m_fieldIDMap.entrySet()) {
			out.writeShort(en.getKey());
			Set<Integer> catIDs = en.getValue();
			int catIDCount = catIDs.size();
			out.writeShort(catIDCount);
			for(int catID : catIDs) {
				out.writeVUnsignedLong(catID);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends IDataItem> T getNewInstance() {
		return (T) new CategoryIDDataItem();
	}
	
	public Iterator<Entry<Integer, Set<Integer>>> getFieldIDCategoryIDIterator() {
		return getFieldIDCategoryIDIterator(null);
	}

	/**
	 * @param allowedFields - allowed fields; null or empty means all fields
	 * 
	 * @return iterator over field ID->category IDs entries
	 */
	public Iterator<Entry<Integer, Set<Integer>>> getFieldIDCategoryIDIterator(List<Integer> allowedFields) {
		// Example: allowed [1, 3] with fields 1 and 2 stored yields one entry, for field 1; null
		// or empty iterates the live map, and in both cases the sets are this item's own.
		Map<Integer, Set<Integer>> fieldIDMap = Collections.emptyMap();
		if(allowedFields != null && !allowedFields.isEmpty()) {
			fieldIDMap = new HashMap<Integer, Set<Integer>>();
			for(Integer field : allowedFields) {
				Set<Integer> list = m_fieldIDMap.get(field);
				if(list != null) {
					fieldIDMap.put(field, list);
				}
			}
		} else {
			fieldIDMap = m_fieldIDMap;
		}
		return fieldIDMap.entrySet().iterator();
	}
}
