/*
 * Index value holding one long offset, written as eight bytes by writeLong and read back by
 * readLong.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PostInfoIndexValue implements MapMarkerIndexValue
{
	private long postalOffset;

	public PostInfoIndexValue( long postalOffset )
	{
		this.postalOffset = postalOffset;
	}

	public long getPostalOffset()
	{
		return postalOffset;
	}

	public void read( DataInput in ) throws IOException
	{
		// Replaces whatever offset the constructor set with the stored one.
		postalOffset = in.readLong();
	}

	public void write( DataOutput out ) throws IOException
	{
		out.writeLong( postalOffset );
	}
}
