/*
 * Index key wrapping one string, stored with writeUTF and ordered by String's lexicographic
 * compareTo, so equal strings give 0.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MiStringIndexKey implements MapMarkerIndexKey
{
	private String m_key;

	public MiStringIndexKey( String key )
	{
		m_key = key;
	}

	public MiStringIndexKey()
	{
		// An empty string, not null, so write, compareTo and hashCode work before read sets the
		// key.
		this( new String() );
	}

	public void read( DataInput in ) throws IOException
	{
		m_key = in.readUTF();
	}

	public void write( DataOutput out ) throws IOException
	{
		out.writeUTF( m_key );
	}

	public int compareTo( Object o2 )
	{
		// The cast means comparing with any other key type throws ClassCastException.
		MiStringIndexKey key2 = ( MiStringIndexKey ) o2;
		return m_key.compareTo( key2.m_key );
	}

	public boolean equals( Object o )
	{
		MiStringIndexKey thatKey = ( MiStringIndexKey ) o;
		return m_key.equals( thatKey.m_key );
	}

	public String toString()
	{
		return m_key;
	}

	public int hashCode()
	{
		return m_key.hashCode();
	}
}
