/*
 * Value that points onward: read takes one 8-byte long, the file offset where the next sub-index
 * search starts.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public class MapMarkerNextIndexValue implements	INextIndexValue
{
	private long m_offset;

	public long	getOffset()
	{
		return m_offset;
	}

	public void	read(DataInput in) throws IOException
	{
		m_offset	= in.readLong();
	}
}
