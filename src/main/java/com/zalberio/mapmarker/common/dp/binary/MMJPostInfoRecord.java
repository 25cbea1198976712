package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/** This class represents a raw MapInfo ADR record from a MapInfo table.
 * Virtual each PostInfoDataItem to be written is formed by two or more MMJPostInfoRecords.
 */
public class MMJPostInfoRecord
{
    /**
     * These fields are protected, so subclasses may change them directly, bypassing setKey.
     */
    protected PostInfoRecord m_record;
    protected MapMarkerIndexKey m_key;

    /** construct a MMJPostInfoRecord using the preselected part of the row and the key associated with it
     * @param record the record containing information about the post info item
     * @param key the key to associate with this postal item
     */
    public MMJPostInfoRecord(PostInfoRecord record, MapMarkerIndexKey key)
    {
        m_record = record;
        m_key = key;
    }

    /** get the data from this code record */
    public PostInfoRecord getRecord()
    {
        return m_record;
    }

    /** set the key to use for this record
     * @param key the key to associate with this record
     */
    public void setKey(MapMarkerIndexKey key)
    {
        // Changing the key of a record that is already sorted breaks the order kept by
        // MMJPostInfoRecordComparator.
        m_key = key;
    }

    /** get the index key used for this row */
    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }

}
