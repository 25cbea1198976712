/*
 * Supplies the item and metadata objects for a binary index file whose entries pair a
 * StandardPostInfoIndexKey with a MapMarkerIndexMultiValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

/**
 *  A binary index file for post info keys with multi-value entries.
 *
 */
public class MultiRecordPostInfoIndexFile
    extends MapMarkerBinaryIndexFile
{
    public MapMarkerIndexFileItem getIndexItem ()
    {
        return new MultiRecordPostInfoIndexItem ();
    }

    public MapMarkerIndexFileItem getIndexItem (MapMarkerIndexKey    key,
                                                MapMarkerIndexValue  value)
    {
        // The casts throw ClassCastException if the caller passes any other key or value type.
        return new MultiRecordPostInfoIndexItem ((StandardPostInfoIndexKey)key, (MapMarkerIndexMultiValue)value);
    }

    public MapMarkerIndexFileMetadata getIndexMetadataType ()
    {
        return new MapMarkerIndexFileMetadata ();
    }
}
