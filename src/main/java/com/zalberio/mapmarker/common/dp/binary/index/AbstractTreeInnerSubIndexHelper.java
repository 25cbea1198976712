package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * this is the abstract tree based sub index file type.
 */
public abstract class AbstractTreeInnerSubIndexHelper implements
		IFileInnerIndexHelper
{
	public AbstractTreeInnerSubIndexHelper()
	{
	}
	
	/**
	 * this will return the actual type replied to by the tree
	 * structure.
	 */
	public FileInnerIndexItem getIndexFileItemType()
	{
		// Items are always red-black tree items, so stored records must have been written in that
		// layout for read to work.
		return new RedBlackTreeFileInnerIndexItem(
				getIndexKeyType(), getIndexFileValueType());
	}
	
	/**
	 * this method will make a tree item regardless of the number
     * of values.
	 */
	public FileInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key,
			MapMarkerIndexValue value)
	{
		// A single node is made whether the value holds one offset or several.
		return new RedBlackTreeFileInnerIndexItem(key,
				new FileInnerIndexValue(value));
	}
	
	/**
	 * based on the supplied file inner index value.
	 */
	public FileInnerIndexValue getIndexFileValueType()
	{
		// Uses getIndexValueType, which each concrete helper supplies.
		return new FileInnerIndexValue(getIndexValueType());
	}
	
	/**
	 * each tree type will need to return a unique key type.
	 */
	protected abstract MapMarkerIndexKey getIndexKeyType();
}
