package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * this class crafts most of the required behaviour for handling
 * an input index file.
 */
public abstract class AbstractInputIndexFileHelper
    implements IInputIndexFileHelper
{
    /**
     * this is the base helper for all input index helpers.
     */
    public AbstractInputIndexFileHelper()
    {
    }
    
    /**
     * this method will always return the single index value
     */
    public MapMarkerIndexValue getIndexValueType()
    {
        // Every input record value is read as a single value; multiple values are built later by
        // chaining.
        return new MapMarkerIndexSingleValue();
    }
}
