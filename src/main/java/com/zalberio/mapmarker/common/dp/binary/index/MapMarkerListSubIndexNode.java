/*
 * Pairs an index key with a value object; both are fixed at construction and only read afterwards.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

/** A simple key/value node.
*/
class MapMarkerListSubIndexNode
{
	private MapMarkerIndexKey m_key;
	private Object m_value;

	public MapMarkerListSubIndexNode(final MapMarkerIndexKey key, final Object value)
	{
		m_key = key;
		m_value = value;
	}

	public MapMarkerIndexKey getKey()
	{
		return m_key;
	}

	public Object getValue()
	{
		return m_value;
	}
}
