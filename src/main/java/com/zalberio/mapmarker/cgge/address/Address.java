package com.zalberio.mapmarker.cgge.address;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Maps each field type to a value; at most one value per field type, and a later set replaces the
 * earlier one.
 */
public abstract class Address<T> {

	private Map<FieldType, T> m_fieldMap;
	
	public Address() {
		m_fieldMap = new HashMap<FieldType, T>();
	}
	
	public Address(Address<T> address) {
		m_fieldMap = new HashMap<FieldType, T>();
		copy(address);
	}
	
	public void copy(Address<T> address) {
		// Clears first so copying onto an existing address replaces its fields rather than merging
		// them.
		m_fieldMap.clear();
		m_fieldMap.putAll(address.m_fieldMap);
	}
	
	public void setField(FieldType key, T value) {
		m_fieldMap.put(key, value);
	}
	
	public T getField(FieldType key) {
		return m_fieldMap.get(key);
	}
	
	public Map<FieldType, T> getFields() {
		// Returns the live map, so changes made by the caller alter this address.
		return m_fieldMap;
	}
	
	public boolean isEmpty(FieldType fieldType) {
		return (m_fieldMap.get(fieldType) == null);
	}
		
	/**
	 * Compares field by field in sorted field-type order, so the result does not depend on hash
	 * map iteration order; a field present in only one map sorts that map higher.
	 */
	public static final <T extends Comparable<T>> int compareFieldValues(Map<FieldType, T> fieldMap1, Map<FieldType, T> fieldMap2) {
		SortedSet<FieldType> fieldTypes = new TreeSet<FieldType>(fieldMap1.keySet());	// Copy so that it contains all the field types from the 1st address.
		fieldTypes.addAll(fieldMap2.keySet());	// Add the field types from the 2nd address.
		
		int c;
		for(FieldType type : fieldTypes) {
			c = compareFieldValues(fieldMap1.get(type) , fieldMap2.get(type));
			if(c != 0) {
				return c;
			}
		}
		
		return 0;
	}
	
	/**
	 * A present value sorts after a missing one; two missing values compare equal.
	 */
	private static final <T extends Comparable<T>> int compareFieldValues(T fv1, T fv2) {
		if(fv1 != null && fv2 != null)
			return fv1.compareTo(fv2);	// Do a normal comparison to see if it matches.
		
		if(fv1 != null)
			return 1;	// Objects are different, don't bother doing a comparison 
		if(fv2 != null)
			return -1;
		return 0;
	}
	
	public boolean hasFields() {
		return !m_fieldMap.isEmpty();
	}
	
	@Override
	public String toString() {
		return m_fieldMap.toString();
	}

}
