package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines how the address information is provided in a suggest response
 */
public interface ISuggestedCandidate {
	
	/**
	 * Gets the location of the candidate
	 * @return
	 * 	The location of the candidate
	 */
	DoublePoint getLocation();
	
	/**
	 * Gets the location of the candidate
	 * @return
	 * 	The location of the candidate
	 */
	DirectPosition getLocationPoint();
	

	/**
	 * Gets the formatted address string
	 * @return
	 * 	The formatted string
	 */
	public String getFormattedString(); 
	
	/**
	 * The number of range units available for the candidate.
	 * @return 
	 * 	The range count
	 */
	int getRangeCount();
	
	
	/**
	 * Gets the formatted address string
	 * @param includeCountry
	 * 	Include the country as part of the formatted address
	 * @return
	 * 	The formatted address string
	 */
	String getFormattedString(boolean includeCountry);
	
	/**
	 * Gets the formatted locality address string
	 * @return
	 * 	The formatted locality address string
	 */
	String getFormattedLocationAddress();
	
	/**
	 * Gets the formatted locality address string. Not all areas will contain all values
	 * @param includeCountry
	 * 	Include the country as part of the formatted address
	 * @return
	 * 	The formatted locality address string
	 */
	String getFormattedLocationAddress(boolean includeCountry);
	
	/**
	 * Gets the formatted street address string. Not all areas will contain all values
	 * @return
	 * 	The formatted street address string
	 */
	String getFormattedStreetAddress();
	
	/**
	 * Gets the country
	 * @return
	 * 	The country string
	 */
	String getCountry();
	
	/**
	 * Gets the Area 1 value (E.g., Province or Territory)
	 * @return
	 * 	The Area 1 string or null if not provided
	 */
	String getAreaName1();
	
	/**
	 * Gets the Area 1 value (E.g., Province or Territory)
	 * @param abbreviate
	 * 	Abbreviate the areaName
	 * @return
	 * 	The Area 1 string or null if not provided
	 */
	String getAreaName1(boolean abbreviate);
	
	/**
	 * Gets the Area 2 value (E.g., City)
	 * @return
	 * 	The Area 2 string or null if not provided
	 */
	String getAreaName2();
	
	/**
	 * Gets the Area 2 value (E.g., City)
	 * @param abbreviate
	 * 	Abbreviate the areaName
	 * @return
	 * 	The abbreviated Area 2 string or null if not provided
	 */
	String getAreaName2(boolean abbreviate);
	
	/**
	 * Gets the Area 3 value
	 * E.g., Locality
	 * @return
	 * 	The Area 3 string or null if not provided
	 */
	String getAreaName3();
	
	/**
	 * Gets the Area 3 value
	 * E.g., Locality
	 * @param abbreviate
	 * 	Abbreviate the areaName
	 * @return
	 * 	The Area 3 string
	 */
	String getAreaName3(boolean abbreviate);
	
	/**
	 * Gets the Area 4 value or null if not provided
	 * The area is typically the Sub-Locality
	 * @return
	 * 	The value associated with this area
	 */
	String getAreaName4();
	
	/**
	 * Gets the Area 4 value or null if not provided
	 * The area is typically the Sub-Locality
	 * @param abbreviate
	 * 	Abbreviate the areaName
	 * @return
	 * 	The Area 4 string
	 */
	String getAreaName4(boolean abbreviate);
	
	/**
	 * Gets the postal code or null if not provided.
	 * Postal code is a generic term which covers US Zip codes, Postcodes in the UK, etc.
	 * @return
	 * 	The postal code or null if not provided
	 */
	String getPostCode();
	

	/**
	 * Gets the name used in the match
	 * @return
	 * 	The name used in the match
	 */
	String getName();	
	
	/**
	 * Gets the type of the place
	 * @return 
	 * 	The type of the place
	 */
	int getType();

	/**
	 * Gets the primary category for the issued response
	 * @return 
	 * 	The main category for the response
	 */
	String getCategory();

	/**
	 * Gets the sub categories for the issued response
	 * @return 
	 * 	The sub categories or null if not set
	 */
	String getSubCategory();
	
	/**
	 * Gets the brand name of the item or null if not set
	 * @return
	 * 	The brand name of the item or null if not set
	 */
	String getBrandName();
	
	/**
	 * Gets (valid) additional field keys. These are fields
	 * 		that are not part of the suggest suggestion response fields
	 * @return
	 * 	The additional field keys or null there are no additional fields
	 */
	Set<String> getAdditionalFieldKeys();
	
	/**
	 * Gets the additional field value for a specified key
	 * @param key
	 * 	The key to use to lookup the additional field value
	 * @return
	 * 	The additional field value or null if the key is not valid
	 */
	String getAdditionalFieldValue(String key);
	
	/**
	 * Gets the additional fields from the internal dictionary.
	 * @return
	 * 	The additional fields or null if no fields were returned
	 */
	Map<String, String> getAdditionalFields();
	
	/**
	 * Gets the field value for the specified field index
	 * @param fieldIndex
	 * 	The field index (starting at 0) of the field
	 * @return
	 * 	The value or null if the field index is out of bounds of if there is no field value for the specified field index
	 */
	String getFieldValue(int fieldIndex);
	
	/**
	 * Gets the matched candidate fields, each having a value mask highlighting the characters of the
	 * 	value that were matched	
	 * @return
	 * 	The matched fields highlighting the characters matched or null if could not be set
	 **/
	Map<String, String> getMatchedFieldCharacters();
	
	/**
	 * Gets the distance to the matched candidate's location from the search origin.
	 * @return
	 * 	The distance to the matched candidate's location from the search origin.
	 */
	public double getDistance();
	
	/**
	 * Gets the unit of distance as defined by the IAutoSuggestConstraints.DistanceUnits enumeration
	 * @return
	 * 	The unit of distance
	 */
	public IAutoSuggestConstraints.DistanceUnits getDistanceUnits();
	
	/**
	 * Gets a list containing the input as derived from the request
	 * 	after being parsed.
	 * @return
	 * 	The input that was used to determine the matches. 
	 */
    List<String> getInput();
	
	/**
	 * Get the <b>number</b> of characters matched in the candidate
	 * value. 
	 */
	int getNumCharsMatched();
	
	/**
	 * Gets the name of the dictionary which contains the match
	 * @return
	 * 	The name of the dictionary which contains the match
	 */
	String getDictionaryName();
	
	/**
	 * Gets the priority of the match where 1 would indicate the dictionary
	 * has a higher priority than 2
	 * @return
	 * 	The dictionary priority
	 */
	int getDictionaryPriority();
	
	/**
	 * Identifies if the match was from a user dictionary.
	 * @return
	 * 	True if the candidate is from a user dictionary, false otherwise
	 */
	boolean isFromUserDictionary();
	
	/**
	 * Gets the matched fields
	 * @return
	 * 	The matched fields or null if fields were not requested
	 */
	Map <String, Integer> getMatchedFields();
	
	/**
	 * Get the ISuggestedCandidateRange object for given rid
	 * @param rid
	 * 	rid value
	 * @return
	 * 	ISuggestedCandidateRange object provided rid matches or null
	 */
	ISuggestedCandidateRange getSuggestedRange(int rid);
	
	/**
	 * Gets the address number that was used in the match or provided with the range. 
	 * Normally this would indicate house number.
	 * @return
	 * 	The house(address) number used in the match or provided with the range
	 */
	String getAddressNumber();
	
	/**
	 * Specifies whether the candidate is an area group.
	 * @return
	 * 	true if the candidate is an area group, false otherwise
	 */
	public boolean isAreaGroup();

	/**
	 * Gets a list of suggested ranges associated with this candidate
	 * @return
	 *  The ranges for this candidate
	 */
	List<ISuggestedCandidateRange> getSuggestedRangeList();
	
}
