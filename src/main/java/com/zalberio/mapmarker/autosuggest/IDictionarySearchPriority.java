package com.zalberio.mapmarker.autosuggest;

/**
 * This interface defines the methods that can be used to configure the dictionary search priority.
 * 
 *
 */
public interface IDictionarySearchPriority {
    /**
     * Returned by the priority getters for an unknown dictionary; valid priorities start at 1, so
     * it never collides with them.
     */
    static final int DICTIONARY_NOT_SEARCHED = -1;

    /**
     * Returns the number of dictionaries the search engine has been set up with.
     * @return Number of dictionaries
     */
    int getDictionaryCount();

    /**
     * A method used to add details about a search dictionary to the list of available dictionaries.
     *
     * @param cfgIdx The index of the item used to support the setting and getting of the search priority,
     *               i.e. the order in the configuration file or the position in the addDictionary calls.
     * @param bSearchable TRUE if the dictionary is included in active searches.
     * @param desc The dictionary name.
     * @param userPriority The position in the set of priorities. The highest priority dictionary is 1, the lowest
     *                     is the size of the set.
     * @param bUserDict TRUE if the dictionary is a user dictionary.
     * @return True if the call succeeded
     */
    boolean addDictionary(final int cfgIdx, final boolean bSearchable, final String desc, final int userPriority, final boolean bUserDict);

    /**
     * Indicates if the passed in dictionary is available to be included in active suggest and search calls. The dictionary
     * number passed in should be the one used to configure it.
     *
     * @param l  The dictionary number to check.
     * @return TRUE if the dictionary is to be included in active suggest and search calls.
     */
    boolean isDictionaryAvailableForSearch(final int l);
    
    /**
     * Indicates if the passed in dictionary is a user dictionary. The dictionary
     * number passed in should be the one used to configure it.
     *
     * @param l  The dictionary number to check.
     * @return TRUE if the dictionary is a user dictionary
     */
    boolean isUserDictionary(final int l);

    /**
     * Used to set whether a passed in dictionary is available to be included in active suggest and search calls. The dictionary
     * number passed in should be the one used to configure it.
     *
     * @param l  The dictionary number to check.
     * @param bAvailable TRUE if the dictionary is available for active suggestions or search calls.
     */
    void setDictionaryAvailableForSearch(final int l, final boolean bAvailable);

    /**
     * Returns the user defined search priority allocated to the supplied dictionary. The dictionary number passed in
     * should be the one used to configure it.
     *
     * @param dictNum The dictionary number to check.
     * @return The user defined search priority allocated to the supplied dictionary.
     */
    int getSearchPriorityForDictionary(final int dictNum);

    /**
     * Returns the user defined search priority allocated to the supplied dictionary.
     *
     * @param dictDesc The dictionary description to check.
     * @return The user defined search priority allocated to the supplied dictionary.
     */
    int getSearchPriorityForDictionary(final String dictDesc);

    /**
     * Used to set the search priority for the specified dictionary, all other dictionaries will then be rearranged to accommodate that change.
     * The dictionary number passed in should be the one used to configure it.
     *
     * @param l The dictionary number to update.
     * @param newSearchPriority The new search priority of the dictionary.
     */
    void setSearchPriorityForDictionary(final int l, final int newSearchPriority);

    /**
     * Used to access the descriptions of the dictionaries. The dictionary
     * number passed in should be the one used to configure it.
     *
     * @param l The dictionary number to return the description for.
     * @return The textual description for the dictionary.
     */
    String getDictionaryDescription(final int l);

    /**
     * Used to determine whether the dictionary passed in should be included for active suggestion and search calls.
     *
     * @param dictDesc The description for the dictionary about to be queried to see if it is available to be used in searches.
     * @return TRUE if the dictionary can be used in suggest and search calls.
     */
    boolean isDictionaryAvailableForSearch(final String dictDesc);

    /**
     * Used to set the preference between user dictionaries and standard dictionaries.
     * Setting this property to NONE resets all dictionaries to be included in searches.
     * Setting this property to PREFER_UD gives the user dictionaries higher priority than the standard dictionaries.
     * Setting this property to PREFER_STD gives the standard dictionaries higher priority than the user dictionaries.
     * Setting this property to UD_ONLY sets the search to include only user dictionaries
     * Setting this property to STD_ONLY sets the search to include only standard dictionaries
     *
     * @param dictionaryUsagePreference
     */
    void setDictionaryUsagePreference(DictionaryUsagePreference dictionaryUsagePreference);

    /**
     * used to return the currently set dictionaryUsagePreference
     * @return The current dictionary usage preference
     */
    DictionaryUsagePreference getDictionaryUsagePreference();

    /**
     * Defines the possible values used when setting / checking dictionary preference. See <code>setDictionaryUsagePreference</code>
     * for more details.
     *
     */
    public enum DictionaryUsagePreference {PREFER_UD, PREFER_STD, UD_ONLY, STD_ONLY, NONE }
}
