/*
 * Holds one long offset per index entry, serialized as exactly 8 bytes.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class	MapMarkerIndexSingleValue	implements MapMarkerIndexValue
{
	private long m_offset;

	public MapMarkerIndexSingleValue()
	{
		// -1 marks a value with no offset until read or the other constructor sets one.
		m_offset	= -1;
	}

	public MapMarkerIndexSingleValue(long	offset)
	{
		m_offset	= offset;
	}

	public long	getOffset()
	{
		return m_offset;
	}

	public void	read(DataInput in) throws IOException
	{
		m_offset	= in.readLong();
	}

	public void	write(DataOutput out)	throws IOException
	{
		out.writeLong(m_offset);
	}
}
