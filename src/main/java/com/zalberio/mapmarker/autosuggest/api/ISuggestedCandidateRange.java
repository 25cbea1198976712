package com.zalberio.mapmarker.autosuggest.api;

import java.util.List;
import java.util.Map;

/**
 * Defines the suggested candidate range information
 */
public interface ISuggestedCandidateRange {

	/**
	 * This method is used to identify the sub-units within a range.  It
	 * provides a mechanism for the user to query
	 * if sub-units exist without the need to fetch the list of units.
	 * @return  The number of sub-units within the range.
	 */
	int getUnitCount();
	
	/**
	 * Retrieve the single string representation of the from - to values for this range
	 * @return  The value of this range represented as a string
	 */
	String getRangeString();

	/**
	 * This method provides access to the individual units within a range.
	 * The ISuggestedRangeUnit interface provides access to
	 * the range representation.
	 * @param nIndex  The 0 based index relative to the given Range
	 * @return  The unit at position nIndex
	 */
	ISuggestedRangeUnit getUnitAt(int nIndex);
	
	/**
	 * This method returns the range from value for this range. This will normally be the
	 * lower value of the range but this is not enforced so the end user must test
	 * each.
	 * @return  The from value as string
	 */
	String getFrom();

	/**
	 * This method returns the range to value for this range. This will normally be the
	 * higher value of the range but this is not enforced so the end user must test
	 * each.
	 * @return  The to value as a string
	 */
	String getTo();

	/**
	 * Gets the odd/even type of the numbers in this range, returned as an int code.
	 */
	int getOddEvenType();
	
	/**
	 * This method specifies if the range was matched based on the range values or not. 
	 * If not matched based on the range field then the match may have been based on
	 * a different value i.e. the postcode or the city name etc.
	 * @return  True if matched on the range, false otherwise
	 */
	boolean isMatchedOnRangeField();

	/**
	 * @return
	 * 	True if the input address number matched this range, false otherwise
	 */
	boolean isInputNumberMatched();

	/**
	 * Gets the units within this range. The same units can be reached one at a time through
	 * getUnitAt.
	 */
	List<ISuggestedRangeUnit> getRangeUnits();
	
	/**
	 * Gets additional fields that exist for this suggested range.
	 * @return
	 *  A Map containing the additional key/value pairs
	 */
	Map<String, String> getAdditionalFields();
}
