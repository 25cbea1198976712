package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/** This class represents a single piece of geographic information
 * gathered from one or more MMJGeoInfoRecords
 */
public class MMJGeoInfoItem
{
    /**
     * The item and key are stored as given, with no copy and no null check.
     */
    private GeoInfoDataItem m_item;
    private MapMarkerIndexKey m_key;

    /** construct a MMJGeoInfoItem using the preselected data
     * @param item the geographic information data for the item
     * @param key the key associated with this geographic information
     */
    public MMJGeoInfoItem(GeoInfoDataItem item, MapMarkerIndexKey key)
    {
        m_item = item;
        m_key = key;
    }

    /** get the geographic item associated with this group
     * @return the information from which to build an output data entry
     */
    public GeoInfoDataItem getItem()
    {
        return m_item;
    }

    /** get the index key for this item
     * This should be the largest index for any of the records
     * @return the key associated with this group, or null if no key is yet defined
     */
    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }

}
