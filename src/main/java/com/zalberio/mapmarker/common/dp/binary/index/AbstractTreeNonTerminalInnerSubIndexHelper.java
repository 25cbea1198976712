package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * this is the abstract tree based sub index file type.
 */
public abstract class AbstractTreeNonTerminalInnerSubIndexHelper extends
        AbstractTreeInnerSubIndexHelper
{
    /**
     * this will make the non-terminal index nodes
     * rather than just getting the default items.
     */
    public FileInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key,
            MapMarkerIndexValue value)
    {
        // Here the value must be an InnerIndexLink to the lower index, or the cast throws.
        return new RedBlackTreeFileInnerIndexItem(key,
            new NonTerminalFileInnerSubIndexValue((InnerIndexLink)value));
    }
    
    /**
     * this will return the link for the next index...
     */
    public MapMarkerIndexValue getIndexValueType()
    {
        return new InnerIndexLink();
    }
    
    /**
     * to make sure that the value is always the next link
     * to the lower index.
     */
    public FileInnerIndexValue getIndexFileValueType()
    {
        // The value read back is a link, which keeps it consistent with makeIndexFileItem.
        return new NonTerminalFileInnerSubIndexValue(
            (InnerIndexLink)getIndexValueType());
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
