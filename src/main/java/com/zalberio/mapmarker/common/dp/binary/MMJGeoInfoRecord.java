package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/** This class represents a raw MapInfo ADR record from a MapInfo table.
 * Virtual each GeoInfoDataItem to be written is formed by two or more MMJGeoInfoRecords.
 */
public class MMJGeoInfoRecord
{
    /**
     * The key can change after construction through setKey, so any sorted collection must be
     * re-sorted after a change.
     */
    private MapMarkerIndexKey m_key;
    private GeoInfoRecord m_record;

    /** construct a MMJGeoInfoRecord using the preselected part of the row and the key associated with it */
    public MMJGeoInfoRecord(GeoInfoRecord record, MapMarkerIndexKey key)
    {
        m_key = key;
        m_record = record;
    }

    /** set the key to use for this record
     * @param key the key to associate with this record
     */
    public void setKey(MapMarkerIndexKey key)
    {
        // Changing the key of a record that is already inside a sorted structure breaks that
        // structure's order.
        m_key = key;
    }

    /** get the index key used for this row */
    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }

    /** get the data from this geographic record */
    public GeoInfoRecord getRecord()
    {
        return m_record;
    }

}
