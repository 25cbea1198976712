package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PostInfoIndexKey implements MapMarkerIndexKey
{
	protected IPostalBase postalBase;

	public PostInfoIndexKey( IPostalBase postalBase )
	{
		this.postalBase = postalBase;
	}

	/*
	 * Reads this object's data from the input stream in the same
	 * order as writes it out.
	 */
	public void read( DataInput in ) throws IOException
	{
		postalBase.read( in );
	}

	/*
	 * Writes this object's data to the output stream
	 */
	public void write( DataOutput out ) throws IOException
	{
		postalBase.write( out );
	}

	public int compareTo( Object o2 )
	{
		PostInfoIndexKey key2 = ( PostInfoIndexKey ) o2;

		// Equal postal bases yield 0 directly, so ordering agrees with equals.
		if ( this.equals( key2 ) )
		{
			return 0;
		}
		return postalBase.compareTo( key2.postalBase );
	}

	public boolean equals( Object that )
	{
		// The argument must be a PostInfoIndexKey; anything else throws ClassCastException.
		PostInfoIndexKey thatKey = ( PostInfoIndexKey ) that;

		return postalBase.equals( thatKey.postalBase );
	}
}
