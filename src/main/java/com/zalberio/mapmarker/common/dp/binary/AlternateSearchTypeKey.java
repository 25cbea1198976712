package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * The alternate search type key class
 * keeps a search type and its key together.
 */
public class AlternateSearchTypeKey
{
    /**
     * The search type PLACE (a geographical description of a location
     * with the granularity of a Zip code or less)
     */
    public static final byte SEARCH_TYPE_PLACE = 0;
    
    /**
     * Both fields are final, so a key pair cannot change after it is built.
     */
    private final byte m_searchType;
    /**
     * The key is stored as given, with no null check.
     */
    private final MapMarkerIndexKey m_searchKey;
    
    /**
     * Create a search type/key
     * @param searchType
     * @param searchKey
     */
    public AlternateSearchTypeKey(byte searchType, MapMarkerIndexKey searchKey)
    {
        m_searchType = searchType;
        m_searchKey = searchKey;
    }
    
    /**
     * Get the search type
     * @return the search type
     */
    public byte getSearchType()
    {
        return m_searchType;
    }
    
    /**
     * Get the search key
     * @return the search key
     */
    public MapMarkerIndexKey getSearchKey()
    {
        return m_searchKey;
    }
}
