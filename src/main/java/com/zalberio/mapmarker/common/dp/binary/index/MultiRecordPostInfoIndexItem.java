package com.zalberio.mapmarker.common.dp.binary.index;

//  An index file item pairing a post info key with a multi-value entry.
class MultiRecordPostInfoIndexItem
    extends MapMarkerIndexFileItem
{
    public MultiRecordPostInfoIndexItem ()
    {
        // Empty key and value are created so that a read can fill them in.
        this (new StandardPostInfoIndexKey (), new MapMarkerIndexMultiValue ());
    }

    public MultiRecordPostInfoIndexItem (StandardPostInfoIndexKey  key,
                                         MapMarkerIndexMultiValue value)
    {
        super (key, value);
    }
}
