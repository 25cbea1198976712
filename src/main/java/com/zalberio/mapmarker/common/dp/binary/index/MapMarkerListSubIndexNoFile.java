/*
 * Sub-index that stores a list for subclasses, but whose search returns null for any key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.util.List;

/** An index that doesn't do anything.
*/
public class MapMarkerListSubIndexNoFile	implements ISubIndex
{
	private List m_list;

	public Object search(final MapMarkerIndexKey key)
	{
		return null;
	}

	protected	void setList(final List list)
	{
		m_list = list;
	}

	protected List getList()
	{
		return m_list;
	}
}
