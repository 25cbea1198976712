/*
 * Next-index value that also holds an attached sub-index; getNextIndex returns null until
 * attachIndex is called.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class StandardSingleThreadedNextIndexValue
	extends MapMarkerNextIndexValue
	implements ISingleThreadedNextIndexValue
{
	private ISingleThreadedSubIndex m_next;

	public void attachIndex( ISingleThreadedSubIndex next )
	{
		m_next = next;
	}

	public ISingleThreadedSubIndex getNextIndex()
	{
		return m_next;
	}
}
