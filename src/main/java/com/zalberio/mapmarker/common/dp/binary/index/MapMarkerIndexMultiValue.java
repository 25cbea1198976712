/*
 * Holds a growing list of long offsets for one index entry, with the count kept separately as a
 * short. The serialized form is the short count followed by that many 8-byte longs. Read fetches
 * the whole block with a single byte-array read and then decodes each long from it.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class	MapMarkerIndexMultiValue	implements MapMarkerIndexValue
{
	/**
	 * The count that is serialized; addOffset stops it at Short.MAX_VALUE (32767).
	 */
	private short	m_count	= 0;

	private LongArray m_values = new LongArray();

	public MapMarkerIndexMultiValue()
	{
	}

	public MapMarkerIndexMultiValue(MapMarkerIndexMultiValue value)
	{
		this();
		combine(value);
	}

	/**
	 * Appends each of value's offsets in order, after any already held; duplicates are kept.
	 */
	public void	combine(MapMarkerIndexMultiValue value)
	{
		for(int i	= 0;i	< value.m_count;++i)
		{
			addOffset(value.getOffsetAt((short)i));
		}
	}

	public short getValueCount()
	{
		return m_count;
	}

	public long	getOffsetAt(short	index)
	{
		// A negative index yields -1 rather than reaching the list.
		if	(index < 0)
		{
			return -1;
		}
		return m_values.get(index);
	}

	public void	addOffset(long	offset)
	{
		m_values.add(offset);
		if (m_count == Short.MAX_VALUE)
		{
			throw	new IllegalStateException("ERROR: Too many offsets for value to hold.");
		}
		++m_count;
	}

	public void	read(DataInput in) throws IOException
	{
		// If the count read is zero or less, m_values is left as it was.
		m_count	= in.readShort();
		if (	m_count >	0)
		{
			m_values =	new LongArray(m_count);

			// Each offset takes 8 bytes, so a count of 3 reads 24 bytes.
			byte[] bytes	= DataInputUtilities.readByteArray(in, m_count * 8);
			for (	int i	= 0;i	< m_count;++i)
			{
				m_values.add(DataInputUtilities.getLongFromByteArray(i * 8, bytes));
			}
		}
	}

	public void	write(DataOutput out)	throws IOException
	{
		out.writeShort(m_count);
		if	(m_count	> 0)
		{
			for	(	int i	= 0;i	< m_count;++i)
			{
				out.writeLong(m_values.get(i));
			}
		}
	}
}
