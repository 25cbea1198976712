package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A keyed object that wraps a comparable
 *
 */
public class BaseRecordNoIOIndexKey
	implements MapMarkerIndexKey
{
	/**
	 * The wrapped value decides all ordering and equality; it is not serialized.
	 */
	private Comparable m_comparable;

	public BaseRecordNoIOIndexKey( Comparable comp)
	{
			m_comparable = comp;
	}



	public int compareTo(Object o2)
	{
		BaseRecordNoIOIndexKey baserec = (BaseRecordNoIOIndexKey)o2;
		// Throws ClassCastException if o2 is not a BaseRecordNoIOIndexKey.
		return m_comparable.compareTo(baserec.m_comparable);
	}



	public boolean equals( Object that)
	{
		// Equality follows compareTo, so it shares its cast rule; hashCode is not overridden to
		// match.
		return compareTo(that) == 0;
	}



	/**
	 * This key is only used internally and is never written.
	 */
	public void write(	DataOutput 	out)
	throws IOException
	{
	}



	/**
	 * This key is only used internally and is never read.
	 */
	public void read(	DataInput 	in)
	throws IOException
	{
	}

}
