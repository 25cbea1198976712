package com.zalberio.mapmarker.common.dp.binary.index;

/**
 *  A loadable index which uses post info keys and multi-value entries.
 */
public class MultiRecordPostInfoIndex
    extends SimpleLoadableMapMarkerIndex
{
    /**
     *  Return the MapMarkerIndexKey type for this MapMarkerIndex implementation.
     * @return A MapMarkerIndexKey object of the correct type.
     */
    protected MapMarkerIndexKey getIndexKeyType ()
    {
        // Returns a fresh key instance on each call, because callers read into it and keep it.
        return new StandardPostInfoIndexKey ();
    }

    /**
     *  Return the MapMarkerIndexValue type for this MapMarkerIndex implementation.
     * @return A MapMarkerIndexValue object of the correct type.
     */
    protected MapMarkerIndexValue getIndexValueType ()
    {
        // Values are multi-value entries, meaning several offsets stored under one key.
        return new MapMarkerIndexMultiValue ();
    }
}
