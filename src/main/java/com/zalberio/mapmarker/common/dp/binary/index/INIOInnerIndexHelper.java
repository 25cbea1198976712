package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * interface defining methods of basic Helper class for NIO index types 
 *
 */
public interface INIOInnerIndexHelper extends IInnerIndexHelper {
	/**
	 * the type of item stored in the index
	 * @return
	 */
	NIOInnerIndexItem getIndexFileItemType();
	/**
	 * make a the item type from the key and value pair provided
	 * @param mmKey
	 * @param mmValue
	 * @return
	 */
	NIOInnerIndexItem makeIndexFileItem( MapMarkerIndexKey mmKey, MapMarkerIndexValue mmValue);
	/**
	 * the type of the value stored in the index item.
	 * @return
	 */
	NIOInnerIndexValue getIndexFileValueType();

}
