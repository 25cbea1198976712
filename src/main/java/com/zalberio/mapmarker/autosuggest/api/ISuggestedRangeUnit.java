package com.zalberio.mapmarker.autosuggest.api;

import java.util.Map;

/**
 * Defines the interface of a unit within a range.
 * There can be multiple units per range.  For example
 * 
 * 101-110[C1, C2, D1]
 * 
 * Range 101-110 can have 3 units or separate entities grouped together
 * 	in any particular way.
 */

public interface ISuggestedRangeUnit {

	/**
	 * Retrieve the single string representation of the unit of this range
	 * such as A1, B2, etc...
	 * @return  The unit string
	 */
	public String getUnitString();

	/**
	 * Gets the additional key/value pairs that exist for this unit.
	 */
	Map<String, String> getAdditionalFields();
}
