package com.zalberio.mapmarker.cgge.address;

import java.util.Arrays;

public class AddressFieldValue extends FieldValue<String> {

	public AddressFieldValue(String fieldValue) {
		super(fieldValue);
	}
	
	public AddressFieldValue(String fieldValue, String[] alternateNames) {
		super(fieldValue, alternateNames);
	}

	@Override
	public boolean equals(Object other) {
		// An instance of a subclass also passes this check, so equality is decided only by the
		// fields compared here.
		if(!(other instanceof AddressFieldValue)) {
			return false;	// Only compare against an AddressFieldValue.
		}
		
		AddressFieldValue temp = (AddressFieldValue) other;
		
		// Compare the primary value.
		if(m_fieldVal == null && temp.m_fieldVal != null) {
			return false;
		}
		if(m_fieldVal != null && temp.m_fieldVal == null) {
			return false;
		}
		if(m_fieldVal != null && !m_fieldVal.equals(temp.m_fieldVal)) {
			return false;
		}
		
		// Alternate values are equal when they hold the same names in any order, e.g. {A, B}
		// matches {B, A}.
		if(m_alternateValues == null && temp.m_alternateValues == null) {
			return true;
		}
		else if(m_alternateValues != null && temp.m_alternateValues != null) {
			// Compare the list of alternate values. 
			String[] thisAltCopy = Arrays.copyOf(m_alternateValues, m_alternateValues.length);
			String[] tempAltCopy = Arrays.copyOf(temp.m_alternateValues, temp.m_alternateValues.length);
			
			Arrays.sort(thisAltCopy);
			Arrays.sort(tempAltCopy);
			
			if(Arrays.equals(thisAltCopy, tempAltCopy)) {
				return true;	// Compare the alternate values, sorted to ensure same order.
			}
			// Reached only when the sorted copies differ, in which case the unsorted arrays cannot
			// match either.
			return ((m_alternateValues != null && temp.m_alternateValues != null) 
					&& Arrays.equals(m_alternateValues, temp.m_alternateValues)); // Compare the the alternate values without sorting.
		}
		else {
			return false;	// If one is null but the other isn't, this is not equal
		}
	}
	
	@Override
	public int hashCode() {
		int value = 17;
		
		value = 31 * value + ((m_fieldVal == null) ? 0 : m_fieldVal.hashCode());
		// The hash uses a sorted copy of the alternate array, so it ignores order as equals does.
		String[] altCopy = (m_alternateValues == null) ? null : Arrays.copyOf(m_alternateValues, m_alternateValues.length);
		if(altCopy != null) {
			Arrays.sort(altCopy);
		}
		value = 31 * value + ((altCopy == null) ? 0 : Arrays.hashCode(altCopy));
		
		return value;
	}

	@Override
	protected boolean isEmpty(String value) {
		return (value == null || value.length() == 0);
	}
	
}
