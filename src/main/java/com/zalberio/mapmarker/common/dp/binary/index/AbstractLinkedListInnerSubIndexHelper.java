package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * so various index types can be handled by most the code without
 * completely understanding their internal behaviour.
 * We also try to always handle index values as multiple value
 * lists...  So if the sub index does not support multiple
 * values then this helper allows us to handle all this generically
 */
public abstract class AbstractLinkedListInnerSubIndexHelper 
    implements IFileInnerIndexHelper
{
	/**
	 * we make sure that we have an abstract instance.
	 */
	public AbstractLinkedListInnerSubIndexHelper()
	{
	}
	
	/**
	 * this returns the inner index item that will be used for
	 * all implementations of the sub index type.
	 */
	public FileInnerIndexItem getIndexFileItemType()
	{
		// The blank item is filled by read, so the key and value types must match the stored
		// format.
		return new LinkedListFileInnerIndexItem(
				getIndexKeyType(), getIndexFileValueType());
	}
	
	/**
	 * because we always return linked list inner sub indices as the storage
	 * format, we need a way to make them.
	 */
	public FileInnerIndexItem makeIndexFileItem(MapMarkerIndexKey key, 
			MapMarkerIndexValue value)
	{
		// The value is wrapped as a file inner index value, which carries the next-value link for
		// chaining.
		return new LinkedListFileInnerIndexItem(key,
				new FileInnerIndexValue(value));
	}
	
	/**
	 * this will return the value type for the file inner index.
	 * its always based on the values supplied by derived helpers.
	 */
	public FileInnerIndexValue getIndexFileValueType()
	{
		// Uses getIndexValueType from the derived helper to decide what the wrapped value holds.
		return new FileInnerIndexValue(getIndexValueType());
	}
	
	/**
	 * return the proper index key type.
	 */
	public abstract MapMarkerIndexKey getIndexKeyType();
}
