package com.zalberio.mapmarker.EMEA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * Used to implement the MapMarkerIndexFileItem class for the GeoInfoIndex.
 * @see <code>MapMarkerIndexFileItem</code>
 */
class EMEA_GeoInfoIndexItem
    extends MapMarkerIndexFileItem
    {
    /**
     * Create a default EMEA_GeoInfoIndexItem
     */
    public EMEA_GeoInfoIndexItem()
        {
        // Starts with an empty string key and single value so a reader can populate the item in
        // place.
        this(new MiStringIndexKey(), new MapMarkerIndexSingleValue());
        }

    /**
     * Create a populated EMEA_GeoInfoIndexItem.
     * 
     * @param key
     *     A MiStringIndexKey to use.
     * @param entryValue
     *     A MapMarkerIndexSingleValue to use.
     */
    public EMEA_GeoInfoIndexItem(
        MiStringIndexKey key,
        MapMarkerIndexSingleValue entryValue)
        {
        // The constructor narrows the parent's key and value to the string-key, single-value pair
        // this index stores.
        super(key, entryValue);                                                                              
        }
        
    }// end of class EMEA_GeoInfoIndexItem
