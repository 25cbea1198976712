package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * Canadian alternate search key. The search type is one of the byte codes below.
 */
public class CAN_AlternateSearchTypeKey extends AlternateSearchTypeKey
{
    /**
     * These codes are written by CAN_AltsWriter, so changing their values changes what is written
     * to the file.
     */
    public static final byte SEARCH_TYPE_POSTAL_CODE = 1;
    public static final byte SEARCH_TYPE_PBKEY = 2;

    /** The Constructor
    * @param searchType type to search into
    * @param searchKey value to search for
    */    
    public CAN_AlternateSearchTypeKey(byte searchType, MapMarkerIndexKey searchKey)
    {
        super(searchType, searchKey);
    }
}
