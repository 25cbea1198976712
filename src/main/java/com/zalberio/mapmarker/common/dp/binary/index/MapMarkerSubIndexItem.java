package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * The interface for an implementation specific item
 * held within a generic index container.
 */
interface MapMarkerSubIndexItem
{
    /**
     * @param value set the value to be stored for this index item.
     */
    public void setValue(Object value);

    /**
     * @return the value held for this index item
     */
    public Object getValue();
}
