package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.Locale;
import java.util.Map;

/**
 * Defines the constraints used to search for suggested addresses
 */
public interface IAutoSuggestConstraints {
	
	/**
	 * Defines the units used when specifying the constraints that require a unit of measure (E.g., Search Distance)
	 */
	public enum DistanceUnits{
		KILOMETERS, 
		METERS, 
		MILES, 
		FEET
	};
	
	/**
	 * Controls how fuzzy matching is applied, as set through setFuzzyMatchMode.
	 */
	public enum FuzzyMatchMode{
		NONE,
		HARD_MATCH,
		SOFT_MATCH
	};
	
	/**
	 * Gets the coordinate system used for the input parameters and return values.
	 * @return
	 * 	The coordinate system
	 */
	CoordSys getCoordSys();
	
	/**
	 * Gets the coordinate system used for the input parameters and return values.
	 * @return
	 * 	The coordinate system
	 */
	com.zalberio.midev.coordsys.CoordSys getCoordSysObject();
	
	/**
	 * Sets the coordinate system used for the input parameters and return values.
	 */
	void setCoordSys(CoordSys coordSys);
	
	/**
	 * Sets the coordinate system used for the input parameters and return values.
	 */
	void setCoordSys(com.zalberio.midev.coordsys.CoordSys coordSys);
	
	/**
	 * Gets the boundary to limit the search to
	 * @return
	 * 	The boundary to limit the search to
	 */
	BoundingBox getBoundingBox();
	
	/**
	 * Gets the boundary to limit the search to
	 * @return
	 * 	The boundary to limit the search to
	 */
	BoundingBox getBoundingBoxWGS84();
	
	/**
	 * Sets the boundary to limit the search to
	 */
	void setBoundingBox(BoundingBox bbox);
	
	/**
	 * Gets the search distance about the origin that is used for the candidate search
	 * @return
	 * 	The search distance.
	 */
	double getSearchDistance();
	
	/**
	 * Sets the search distance about the origin that is used for the candidate search.
	 * @param searchDistance
	 * 	The search distance to use
	 */
	void setSearchDistance(double searchDistance);
	
	/**
	 * Gets the units associated with the search distance
	 * @return
	 * 	The units associated with the search distance.
	 */
	DistanceUnits getUnits();
	
	/**
	 * Set the units associated with the search distance
	 * @param units
	 * 	The units property to use.
	 */
	void setUnits(DistanceUnits units);
	
	/**
	 * Gets the constraint on the maximum number of results to stop the match search at
	 * @return
	 * 	The number of results to stop the match search at.
	 */
	int getMaxCandidates();
	
	/**
	 * Sets a constraint on the maximum number of results to stop the match search at.  
	 * @param maxCandidates
	 * 	The maximum number of candidates to look for. 
	 */
	void setMaxCandidates(int maxCandidates);
	
	/**
	 * Gets the search type that to use when searching for addresses
	 * @return
	 * 	The search type.
	 */
	int getSearchType();
	
	/**
	 * Sets the search type to use when searching for addresses
	 */
	void setSearchType(int searchType);
	
	/**
	 * Gets the point which is considered as the base point of the search. 
	 * This can be used to set a higher priority for matches that are near this point
	 * as defined by the origin property. It must be set by using the setOrigin() property.
	 * @return
	 * 	The point which is considered as the base point of the search or null if this has not been set
	 */
	DoublePoint getOrigin();
	
	/**
	 * Gets the point which is considered as the base point of the search. 
	 * This can be used to set a higher priority for matches that are near this point
	 * as defined by the origin property. It must be set by using the setOrigin() property.
	 * @return
	 * 	The point which is considered as the base point of the search or null if this has not been set
	 */
	DirectPosition getOriginPoint();
	
	/**
	 * Gets the point which is considered as the base point of the search. 
	 * This can be used to set a higher priority for matches that are near this point
	 * as defined by the origin property. It must be set by using the setOrigin() property.
	 * @return
	 * 	The point which is considered as the base point of the search or null if this has not been set
	 */
	DoublePoint getOriginWGS84();
	
	/**
	 * Gets the point which is considered as the base point of the search. 
	 * This can be used to set a higher priority for matches that are near this point
	 * as defined by the origin property. It must be set by using the setOrigin() property.
	 * @return
	 * 	The point which is considered as the base point of the search or null if this has not been set
	 */
	DirectPosition getOriginPointWGS84();
	
	
	/**
	 * Sets the point which is considered as the base point of the search. 
	 * This can be used to set a higher priority for matches that are near this point
	 * as defined by the origin property.
	 * @param origin
	 * 	The point which is considered as the base point of the search
	 */
	void setOrigin(DoublePoint origin);
	
	/**
	 * Sets the point which is considered as the base point of the search. 
	 * This can be used to set a higher priority for matches that are near this point
	 * as defined by the origin property
	 * @param origin
	 * 	The point which is considered as the base point of the search
	 */
	void setOrigin(DirectPosition origin);
	
	/**
	 * Get the custom values to use in the search
	 * @return
	 * 	The custom values
	 */
	Map<String, String> getCustomValues();
	
	/**
	 * Add a String values that may be used in later queries.
	 * These values may be required to relate fields in the data with index entries
	 * @param key
	 * 	The key of the value (E.g., PID)
	 * @param value
	 * 	The value to set (E.g., 1234)
	 * @return
	 * 	Previous string value associated with specified key, or null if there was no mapping for key. 
	 * 	A null return can also indicate that the map previously associated null with the key.
	 */
	String setCustomString(String key, String value);
	
	/**
	 * Gets the custom string values used in the search
	 * @param key
	 * 	The key to the value. 
	 * @return
	 * 	The custom string or null if not found
	 */
	String getCustomString(String key);
	
	/**
	 * Gets the custom string values used in the search
	 * @param key
	 * 	The key to the value. 
	 * @param defaultString
	 * 	The default string to return if the custom string is not found
	 * @return
	 * 	The custom string or defaultString if not found
	 */
	String getCustomString(String key, String defaultString);
	
	/**
	 * Set the dictionary priority object which will used to determine the
	 * priority of dictionaries being searched.  
	 * @param priority
	 * 	The IDictionarySearchPriority object that will be used to determine the priority of the dictionaries
	 */
	void setDictionarySearchPriority(IDictionarySearchPriority priority);
	
	/**
	 * Get the dictionary priority object which will used to determine the
	 * priority of dictionaries being searched.  
	 * @return
	 * 	The dictionary priority object
	 */
	IDictionarySearchPriority getDictionarySearchPriority();
	
	/**
	 * Set how fuzzy matching will be used in the search
	 * @param fuzzyMatchMode
	 * 	The fuzzy match mode to use. 
	 */
	void setFuzzyMatchMode(FuzzyMatchMode fuzzyMatchMode);
	
	/**
	 * Gets how fuzzy matching will be used in the search
	 * @return
	 * 	The fuzzy match mode being used
	 */
	FuzzyMatchMode getFuzzyMatchMode();
	
	/**
	 * Sets the locale used for the search.
	 * @param locale
	 * 	The locale to used for the search
	 */
	void setLocale(Locale locale);
	
	/**
	 * Gets the locale used for the search
	 * @return
	 * 	The locale used for the search
	 */
	Locale getLocale();
	

	/**
	 * Sets if the address number will be used for matching as part
	 * of the search. 
	 * @param matchOnAddressNumber
	 * 	true if searches will be matched on the address number
	 * 	false otherwise
	 */
	void setMatchOnAddressNumber(boolean matchOnAddressNumber);
	
	/**
	 * Returns if the address number must match as part
	 * of the search. 
	 * @return
	 * 	true if searches will be matched on the address number
	 * 	false otherwise
	 */
	boolean isMustMatchAddressNumber();
	
	/**
	 * Gets if area results should be compressed to allow for more candidates to fill the display list.
	 * @return true if area results should be compressed, false if they should not be compressed
	 */
	boolean isCompressAreaResults();
	
	/**
	 * Set if area results should be compressed to allow for more candidates to fill the display list.
	 * @param compressAreaResults true if area results should be compressed, false if they should not be compressed
	 */
	void setCompressAreaResults(boolean compressAreaResults);
	
	/**
	 * Gets the maximum number of house number ranges to populate in the range object
	 * @return
	 * 	The maximum number of ranges
	 */
	int getMaxRanges();
	
	/**
	 * Sets the maximum number of house number ranges to populate in the range object
	 * @param maxRangeUnits
	 * 	The maximum number of house number ranges to populate in the range object
	 */
	void setMaxRanges(int maxRangeUnits);

	/**
	 * Gets the maximum number of range units to populate in the range object
	 * @return
	 * 	The maximum number of range units to populate
	 */
	int getMaxRangeUnits();
	
	/**
	 * Sets the maximum number of range units to populate in the range object
	 * @param maxRangeUnits
	 * 	The maximum number of range units to populate in the range object
	 */
	void setMaxRangeUnits(int maxRangeUnits);
	
	
}
