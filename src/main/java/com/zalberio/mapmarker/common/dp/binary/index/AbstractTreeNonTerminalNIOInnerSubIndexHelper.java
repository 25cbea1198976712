package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * this is the abstract tree based sub index file type.
 * this is designed to be used with NIOInnerIndex values/items.
 */
public abstract class AbstractTreeNonTerminalNIOInnerSubIndexHelper extends
        AbstractTreeNIOInnerSubIndexHelper
{
    /**
     * this will make the non-terminal index nodes
     * rather than just getting the default items.
     */
    public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key,
            MapMarkerIndexValue value)
    {
        // Here the value must be an NIOInnerIndexLink to the lower index, or the cast throws.
        return new RedBlackTreeNIOInnerIndexItem(key,
            new NonTerminalNIOInnerSubIndexValue((NIOInnerIndexLink)value));
    }
    
    /**
     * this will return the link for the next index...
     */
    public MapMarkerIndexValue getIndexValueType()
    {
        return new NIOInnerIndexLink();
    }
    
    /**
     * to make sure that the value is always the next link
     * to the lower index.
     */
    public NIOInnerIndexValue getIndexFileValueType()
    {
        // The value read back is a link, which keeps it consistent with makeIndexFileItem.
        return new NonTerminalNIOInnerSubIndexValue(
            (NIOInnerIndexLink)getIndexValueType());
    }
    
    /**
     * for the non-terminal tree nodes the next index 
     * only works for a single link.
     */
    public boolean supportsMultiValue()
    {
        // Multi-value is off, so getValueFor returns the link itself instead of following value
        // chains.
        return false;
    }
}
