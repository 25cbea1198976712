package com.zalberio.mapmarker.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.common.Address;

/**
 * 
 * <br><br><b>Overview</b>	<br><br>AutoSuggest API provides a simple interface to search 
 * and lookup feature.
 * 
 * <br><br>
 *
 */
public interface AutoSuggestAPI
{
    /**
     * Search feature category type.
     */
    static final public int DICTIONARY_TYPE_POINT_OF_INTEREST = 1;
    /**
     * Search feature category type.
     */
    static final public int DICTIONARY_TYPE_ADDRESS = 2;
    
    /**
     * Completion types are single-bit flags, so they can be OR-ed into a search type mask and
     * tested with a bitwise AND. Each new type needs its own unused bit.
     */
    final public static int TYPE_POINT_OF_INTEREST_NAME_COMPLETION = 0x0001;
    /**
     * Name and category completion are combined below into TYPE_POINT_OF_INTEREST_COMPLETION
     * (0x0001 | 0x0002 = 0x0003).
     */
    final public static int TYPE_POINT_OF_INTEREST_CATEGORY_COMPLETION = 0x0002;
    /**
     * Postal completion is part of both TYPE_WORLD_PLACES_ONLY and TYPE_ADDRESS_COMPLETION.
     */
    final public static int TYPE_POSTAL_COMPLETION = 0x0004;
    final public static int TYPE_CITY_COMPLETION = 0x0008;
    /**
     * TYPE_ADDRESS_COMPLETION is 0x0040 | 0x0020 | 0x0010 | 0x0008 | 0x0004 = 0x007C, which
     * excludes both point of interest bits.
     */
    final public static int TYPE_STREET_NAME_COMPLETION = 0x0010;
    final public static int TYPE_GEOGRAPHIC_COMPLETION = 0x0020;
    /**
     * State is the highest bit defined so far. TYPE_ALL (0xFFFF) also covers any bits up to 0x8000
     * that are added later.
     */
    final public static int TYPE_STATE_COMPLETION = 0x0040;
    
    /**
     * special type for searching only the world places dictionary/service
     */
    final public static int TYPE_WORLD_PLACES_ONLY = TYPE_STATE_COMPLETION | TYPE_GEOGRAPHIC_COMPLETION 
    | TYPE_STREET_NAME_COMPLETION | TYPE_CITY_COMPLETION | TYPE_POSTAL_COMPLETION | TYPE_POINT_OF_INTEREST_NAME_COMPLETION;
    
    /**
     * special type for all address related completion, including geographic completion
     */
    final public static int TYPE_ADDRESS_COMPLETION = TYPE_STATE_COMPLETION | TYPE_GEOGRAPHIC_COMPLETION | TYPE_CITY_COMPLETION 
    | TYPE_POSTAL_COMPLETION | TYPE_STREET_NAME_COMPLETION;
    /**
     * The search type, used with the com.zalberio.mapmarker.autosuggest.IAutoSuggestConstraints.  
     */
    final public static int TYPE_POINT_OF_INTEREST_COMPLETION = TYPE_POINT_OF_INTEREST_NAME_COMPLETION | TYPE_POINT_OF_INTEREST_CATEGORY_COMPLETION;

    /**
     * The search type, used with the com.zalberio.mapmarker.autosuggest.IAutoSuggestConstraints.  
     */
    final public static int TYPE_ALL = 0xFFFF;


    /**
     * Search for candidates that match the specified string for the specified search type.
     *
     * @param searchString The search string which is compared with the candidates.
     * @param constraints Information on how to search constraints.
     * @return List of suggested candidates matching the search.
     * @throws SuggestFailureException if the errors occur while trying to retrieve suggested candidates.
     */
    ISuggestedCandidates suggest(String searchString, IAutoSuggestConstraints constraints) 
        throws SuggestFailureException;
    
    /**
     * Search for candidates that match the specified string and search context town name for the specified search type.
     *
     * @param searchString The search string which is compared with the candidates.
     * @param townName The search context which can help to better detect the search string  
     * @param constraints Information on how to search constraints.
     * @return List of suggested candidates matching the search.
     * @throws SuggestFailureException if the errors occur while trying to retrieve suggested candidates.
     */
    ISuggestedCandidates suggest(String searchString, String townName, IAutoSuggestConstraints constraints) 
        throws SuggestFailureException;
    
    /**
     * Find candidates that match the specified address attributes (street number, street directional, 
     * street name, etc.) for the specified search type.
     * @param address The address attributes to search for.
     * @param constraints Information on how to search constraints.
     * @return List of suggested candidates matching the search.
     * @throws SuggestFailureException if the errors occur while trying to retrieve suggested candidates.
     */
    ISuggestedCandidates suggest(Address address, IAutoSuggestConstraints constraints) throws SuggestFailureException;
    
    /**
     * Find the points of interest in the vicinity of a search location that meet the constraints specified.
     * 
     * @param constraints Information on how to search constraints.
     * @return List of suggested candidates matching the search.
     * @throws SuggestFailureException if the errors occur while trying to retrieve suggested candidates.
     */
    ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints constraints) 
	    throws SuggestFailureException;
    
    /**
     * Find the points of interest in the vicinity of a search location that meet the constraints specified.
     * 
     * @param category The POI category string used to limit the search.
     * @param constraints Information on how to search constraints.
     * @return List of suggested candidates matching the search.
     * @throws SuggestFailureException if the errors occur while trying to retrieve suggested candidates.
     */
    ISuggestedCandidates findNearestPOIs(String category, IAutoSuggestConstraints constraints) 
	    throws SuggestFailureException;
    
    
}
