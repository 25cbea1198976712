package com.zalberio.mapmarker.common.dp.binary.index;

/**
 * Describes the key and value rules an inner index follows.
 */
public interface IInnerIndexHelper {
	/**
	 * does the index support storing more than one value for each key.
	 * 
	 * @return
	 */
	boolean supportsMultiValue();

	/**
	 * the type of the value stored in the value part of the index.
	 * 
	 * @return
	 */
	MapMarkerIndexValue getIndexValueType();
}
