/*
 * Collects extra address field values keyed by FieldType together with a long offset; the map is
 * created lazily on the first add, and the copy constructor copies the offset and builds a map of
 * its own from the source's entries.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AdditionalFields {

	private Map<FieldType, String> m_addFields;
	private long m_offset;
	
	public AdditionalFields() {
	
	}

	public AdditionalFields(AdditionalFields copy) {
		m_offset = copy.getOffset();
		addAdditionalFields(copy.getAdditionalFields());
	}
	
	/**
	 * Until something is added this returns the immutable empty map, so callers must add through
	 * this class; after that it returns the live internal map.
	 */
	public Map<FieldType, String> getAdditionalFields() {
		if(m_addFields == null) {
			return Collections.emptyMap();
		}
		return m_addFields;
	}

	public void addAdditionalField(FieldType fieldType, String value) {
		if(m_addFields == null) {
			m_addFields = new HashMap<FieldType, String>(5);
		}	
		m_addFields.put(fieldType, value);
	}
	
	public void addAdditionalFields(Map<FieldType, String> addFields) {
		if(m_addFields == null) {
			m_addFields = new HashMap<FieldType, String>(addFields);
		}
		else {
			m_addFields.putAll(addFields);
		}
	}
		
	public long getOffset() {
		return m_offset;
	}
	
	public void setOffset(final long offset) {
		m_offset = offset;
	}
	
	public int size() {
		return ((m_addFields == null)? 0 : m_addFields.size());
	}
}
