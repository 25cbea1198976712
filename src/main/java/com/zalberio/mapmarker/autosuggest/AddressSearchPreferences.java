package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.IntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to represent the various configurable preferences associated with the
 * address search.
 */
public class AddressSearchPreferences
{
	private static final Integer STREET_FIELD = FieldType.STREET_NAME_FIELD_TYPE.getKey();
	
	//list of fields which are part of the user config that will be searched
	//against.
	private List<Integer> searchableFields;
	
	//list of fields which are part of the user config that will NOT be searched
	//against.
	private List<Integer> omittedFields;
	
	private boolean useShortenedSearchString = false;
	private boolean useSoundex = false;
	private boolean usefuzzyMatch = false;
	private int maxEditDistance = 1;
	private int minMatchCharacters = 2;
	private boolean matchFirstCharacter = true;
	private boolean charFreqMatcher = false;
	private boolean mustMatchAddressNum = false;
	private IAutoSuggestConstraints.FuzzyMatchMode mode = IAutoSuggestConstraints.FuzzyMatchMode.NONE;
	private boolean compressAreaNames = false;
	
	/**
	 * default constructor
	 */
	public AddressSearchPreferences()
	{
		
	}
	
	/**
	 * copy constructor
	 */
	public AddressSearchPreferences(AddressSearchPreferences copyFrom)
	{
		useShortenedSearchString = copyFrom.useShortenedSearchString;
		// Goes through the setter, so maxEditDistance, minMatchCharacters and matchFirstCharacter
		// come from the mode's presets, not from the source; under NONE they keep this object's
		// defaults of 1, 2 and true.
		setFuzzyMatchMode(copyFrom.getFuzzyMatchMode());
		mustMatchAddressNum = copyFrom.mustMatchAddressNum;
		compressAreaNames = copyFrom.compressAreaNames;
		
		// Assigned after setFuzzyMatchMode so the source's own fuzzy and soundex flags win over
		// the values that mode would impose, e.g. a HARD_MATCH source whose fuzzy flag was later
		// switched off stays off here.
		usefuzzyMatch = copyFrom.usefuzzyMatch;
		useSoundex = copyFrom.useSoundex;
		
		// The field lists are copied so edits to one instance's lists don't show in the other; a
		// null list stays null, which canSearchStreetField reads as "no restriction".
		if (copyFrom.searchableFields != null)
		{
			searchableFields = new ArrayList<Integer>(copyFrom.searchableFields);
		}
		if (copyFrom.omittedFields != null)
		{
			omittedFields = new ArrayList<Integer>(copyFrom.omittedFields);
		}
	}
	
	/**
	 * Sets the fuzzy mode.
	 * @param mode fuzzy match mode
	 */
	public void setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode mode)
	{
		// A null mode is treated as NONE, so getFuzzyMatchMode never returns null once this setter
		// has run.
		if (mode == null)
		{
			mode = IAutoSuggestConstraints.FuzzyMatchMode.NONE;
		}
		
		this.mode = mode;
	
		switch (mode)
		{
		case NONE: 
			usefuzzyMatch = false;
			// NONE only switches fuzzy and soundex off; edit distance, minimum characters and
			// first-character matching keep whatever an earlier mode set, so a later HARD_MATCH or
			// SOFT_MATCH is what changes them.
			useSoundex = false; //do not reset maxEditDistance or min char.
			break;
			
		case HARD_MATCH:
			usefuzzyMatch = true;
			useSoundex = false;
			maxEditDistance = 1;
			minMatchCharacters = 2;
			matchFirstCharacter = true;
			break;
		
		case SOFT_MATCH:
			usefuzzyMatch = true;
			useSoundex = false;
			// SOFT_MATCH allows two edits and drops the first-character rule, e.g. "bakr" may
			// match "parker"; HARD_MATCH allows one edit and needs the first letter to agree.
			maxEditDistance = 2;
			minMatchCharacters = 2;
			matchFirstCharacter = false;
			break;
		}
	}
	
	/**
	 * Sets the fields which are part of the user config that will be searched against. 
	 * @param fields fields
	 */
	public void setSearchableFields(int... fields)
	{
		searchableFields = IntArray.asList(fields); 
	}
	
	/**
	 * Sets the fields which are part of the user config that will be searched against. 
	 * @param fields fields
	 */
	public void setSearchableFields(List<Integer> fields)
	{
		// The caller's list is kept as given, so later changes the caller makes to it change these
		// preferences.
		searchableFields = fields;
	}
	
	/**
	 * Gets the fields which are part of the user config that will be searched against. 
	 * @return fields
	 */
	public List<Integer> getSearchableFields()
	{
		return searchableFields;
	}
	
	/**
	 * Sets the fields which are part of the user config that will NOT be searched as part of search.  
	 * @param fields fields
	 */
	public void setOmittedFields(int... fields)
	{
		omittedFields = IntArray.asList(fields);
	}
	
	/**
	 * Gets the fields which are part of the user config that will NOT be searched as part of search.
	 * @return fields
	 */
	public List<Integer> getOmittedFields()
	{
		return omittedFields;
	}
	
	/**
	 * @return <code>true</code> if street field are marked searchable by user otherwise false.
	 */
	public boolean canSearchStreetField()
	{
		//if searchable fields are empty then look in the omittedFields
		if (searchableFields == null || searchableFields.isEmpty()) 
		{
			//omittedFields will be empty or will not contain street field.
			if (omittedFields != null)
			{
				return !omittedFields.contains(STREET_FIELD) ;
			}
			else
			{
				return true;
			}
		}
		else
		{
			//look in searchable field
			return searchableFields.contains(STREET_FIELD);
		}
	}
	
	/**
	 * Gets useShortenedSearchString
	 * @return true if a shortened search string is used.
	 */
	public boolean isUseShortenedSearchString() {
		return useShortenedSearchString;
	}

	/**
	 * Sets useShortenedSearchString
	 * @param useShortenedSearchString the useShortenedSearchString
	 */
	public void setUseShortenedSearchString(boolean useShortenedSearchString) {
		this.useShortenedSearchString = useShortenedSearchString;
	}
	
	public void setFuzzySearch(boolean fuzzy)
	{
		this.usefuzzyMatch = fuzzy;
	}
	
	public boolean getFuzzySearch()
	{
		return usefuzzyMatch; 
	}
	
	public boolean getUseSoundex()
	{
		return useSoundex;
	}
	
	/**
	 * @param b soundex search
	 */
	public void setUseSoundex(boolean b)
	{
		useSoundex = b;
	}
	
	/**
	 * The maximum allowed limit for the term in a set of terms within a autosuggest dictionary.
	 * @return the max allowed edit distance.
	 */
	public int maxEditDistance()
	{
		return maxEditDistance;
	}
	
	/**
	 * @return the minimum number of characters in a term to be matched
	 */
	public int getMinMatchCharacters() {
		return minMatchCharacters;
	}

	public boolean isMatchFirstCharacter() {
		return matchFirstCharacter;
	}
	
	public boolean isCharFreqMatcher() {
		return charFreqMatcher;
	}
	
	public IAutoSuggestConstraints.FuzzyMatchMode getFuzzyMatchMode()
	{
		return mode;
	}
	
	/**
	 * @param b if user wants to match address number or not
	 */
	public void setMustMatchAddressNumber(boolean b)
	{
		mustMatchAddressNum = b;
	}
	
	/**
	 * @return if user wants to match address number or not
	 */
	public boolean isMustMatchAddressNumber()
	{
		return mustMatchAddressNum;
	}

	/**
	 * @return compress or expand area names
	 */
	public boolean isCompressAreaNames() {
		return compressAreaNames;
	}

	/**
	 * @param compressAreaNames compress or expand area names
	 */
	public void setCompressAreaNames(boolean compressAreaNames) {
		this.compressAreaNames = compressAreaNames;
	}
}
