package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * this is the abstract tree based sub index file type.
 * it is for use with NIOInnerIndexItems and values.
 */
public abstract class AbstractTreeNIOInnerSubIndexHelper implements
		INIOInnerIndexHelper
{
	public AbstractTreeNIOInnerSubIndexHelper()
	{
	}
	
	/**
	 * this will return the actual type replied to by the tree
	 * structure.
	 */
	public NIOInnerIndexItem getIndexFileItemType()
	{
		// Items are always red-black tree NIO items, so stored records must have been written in
		// that layout for read to work.
		return new RedBlackTreeNIOInnerIndexItem(
				getIndexKeyType(), getIndexFileValueType());
	}
	
	/**
	 * this method will make a tree item regardless of the number
     * of values.
	 */
	public NIOInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key,
			MapMarkerIndexValue value)
	{
		// A single node is made whether the value holds one offset or several.
		return new RedBlackTreeNIOInnerIndexItem(key,
				new NIOInnerIndexValue(value));
	}
	
	/**
	 * based on the supplied inner index value.
	 */
	public NIOInnerIndexValue getIndexFileValueType()
	{
		// Uses getIndexValueType, which each concrete helper supplies.
		return new NIOInnerIndexValue(getIndexValueType());
	}
	
	/**
	 * each tree type will need to return a unique key type.
	 */
	protected abstract MapMarkerIndexKey getIndexKeyType();
}
