/*
 * Multi-offset index value that also records a file name, written before the inherited offsets and
 * read back in that same order.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PBKeyIndexValue extends MapMarkerIndexMultiValue
{
	private String m_fileName;

	public PBKeyIndexValue()
	{
		super();
	}

	/**
	 * Starts with a single offset; further offsets go through addOffset.
	 */
	public PBKeyIndexValue( String fileName, int offset )
	{
		super();
		m_fileName = fileName;
		addOffset( offset );
	}

	public String getFileName()
	{
		return m_fileName;
	}

	public void write( DataOutput out ) throws IOException
	{
		out.writeUTF( m_fileName );
		super.write( out );
	}

	public void read( DataInput in ) throws IOException
	{
		m_fileName = in.readUTF();
		super.read( in );
	}
}
