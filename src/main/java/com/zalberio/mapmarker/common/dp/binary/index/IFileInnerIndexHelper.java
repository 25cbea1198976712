package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Helper that gives the item and value types used by a file based inner index.
 */
public interface IFileInnerIndexHelper extends IInnerIndexHelper{
	
	/**
	 * the type of item stored in the index
	 * @return
	 */
	FileInnerIndexItem getIndexFileItemType();
	/**
	 * make a the item type from the key and value pair provided
	 * @param mmKey
	 * @param mmValue
	 * @return
	 */
	FileInnerIndexItem makeIndexFileItem( MapMarkerIndexKey mmKey, MapMarkerIndexValue mmValue);
	/**
	 * the type of the value stored in the index item.
	 * @return
	 */
	FileInnerIndexValue getIndexFileValueType();

}
