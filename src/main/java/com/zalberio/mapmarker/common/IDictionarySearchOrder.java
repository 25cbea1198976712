package com.zalberio.mapmarker.common;

/**
 * An <code>IDictionarySearchOrder</code> is used to specify the search order priority
 * of dictionaries. It also has mechanisms to retrieve information about the dictionaries.
 */
public interface IDictionarySearchOrder {
	
	/**
	 * Plain text fallback read by DictionarySearchOrder from the dictionary directory when no
	 * dictionarydesc.properties file is present there.
	 */
	public static final String DESCRIPTION_FILE_NAME = "dictionarydesc.txt";

    /** 
     * This constant must not be positive.  It indicates dictionaries to ignore when parsing.
     */
    public static final int DICTIONARY_NOT_SEARCHED = -1;
    
    
    /**
     * Get the number of dictionaries being represented by this <code>IDictionarySearchOrder</code>.
     * @return count the number dictionaries that will be searched
     */
    public int getDictionaryCount();

    /**
     * Index starts at 1; an out-of-range index returns false in DictionarySearchOrder.
     */
    public boolean isUserDictionary(final int idx);

    /**
     * Has this dictionary been 'enabled' to be searched against.
     * @param idx index of the dictionary
     * @return true if the dictionary will be searched, false if it will not
     */
    public boolean isDictionaryAvailableForSearch(final int idx);

    /**
     * Enable this dictionary to be searched against or disable it.
     * @param idx index of the dictionary
     * @param bAvailable true if the dictionary should be searched, false if it will not
     */
    public void setDictionaryAvailableForSearch(final int idx, final boolean bAvailable);

    /**
     * Get the order for searching this dictionary.
     * @param idx index of the dictionary, starting at 1
     * @return the search order
     */
    public int getSearchOrderForDictionary(final int idx);

    /**
     * Set the search order for a dictionary.
     * @param idx index of the dictionary, starting at 1
     * @param newSearchOrder order to search this dictionary, [1..DictionaryCount]
     * Other values will be ignored
     */
    public void setSearchOrderForDictionary(final int idx, final int newSearchOrder);
    
    /**
     * Return the description for a dictionary, if it has been obtained.
     * @param idx index of the dictionary, starting at 1
     * @return the description of a dictionary if it has been set.
     */
    public String getDictionaryDescription(final int idx);
    

}
