package com.zalberio.mapmarker.autosuggest.api;

import java.util.Set;

/**
 * Holds the suggested candidates returned by a search, read by zero-based index.
 */
public interface ISuggestedCandidates {
	/**
	 * Gets the number of suggested candidate records returned by the Search function 
	 * @return
	 * 	The number of records returned
	 */
	int getCount();
	
	/**
	 * Gets the suggested candidate information at a specified index
	 * @param index
	 * the index of the candidate to return information about. Index is zero based.
	 * @return
	 * 	The ISuggestedCandidate object at the specified index
	 */
	ISuggestedCandidate getCandidateAt(int index);
	
	/**
	 * Gets the additional field keys that exist for candidates that are not part of the
	 * set suggest fields
	 * @return
	 * 	The additional field keys or null if there are no additional field keys
	 */
	Set<String> getAdditionalFieldKeys();
	
	/**
	 * Gets the additional field value associated with specified key that is not
	 * part of the set suggest fields
	 * @param key
	 * The key to the additional field value
	 * @return
	 * 	The additional field value or null if the key is invalid
	 */
	String getAdditionFieldValue(String key);
}
