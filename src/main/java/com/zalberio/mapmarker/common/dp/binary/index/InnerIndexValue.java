/*
 * Holds one index value plus a link to a next value, so values can form a chain; the one-argument
 * constructor gives a no-link link, making hasNextValue false.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class InnerIndexValue {

	private MapMarkerIndexValue m_value;

	private InnerIndexLink m_nextValue;

	public InnerIndexValue(MapMarkerIndexValue value, InnerIndexLink nextValue) {

		m_value = value;

		m_nextValue = nextValue;
	}

	public InnerIndexValue(MapMarkerIndexValue value) {
		this(value, InnerIndexLink.getNoLinkLink());
	}

	public boolean hasNextValue() {
		return m_nextValue.isLink();
	}

	public InnerIndexLink getNextValueLink() {
		return m_nextValue;
	}

	/**
	 * @return Returns the value.
	 */
	public MapMarkerIndexValue getValue() {
		return m_value;
	}
}
