/*
 * Pairs an index key with its InnerIndexValue, which may chain to further values; both are set
 * only in the constructor.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class InnerIndexItem {

	private MapMarkerIndexKey m_key;
	private InnerIndexValue m_value;

	public InnerIndexItem(MapMarkerIndexKey key, InnerIndexValue value) {
		m_key = key;
		m_value = value;
	}

	/**
	 * @return Returns the key.
	 */
	public MapMarkerIndexKey getKey() {
		return m_key;
	}

	/**
	 * @return Returns the value.
	 */
	public InnerIndexValue getValue() {
		return m_value;
	}
}
