/*
 * Index key made of an int sac and a soundex key, stored as a four-byte int followed by the
 * soundex data and ordered by sac first, then by soundex.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StreetDataIndexKey implements MapMarkerIndexKey
{
	private int sac;
	private ISoundexKey soundex;

	public StreetDataIndexKey()
	{
		this( -1, null );
	}

	public StreetDataIndexKey( int sac, ISoundexKey soundex )
	{
		this.sac = sac;
		this.soundex = soundex;
	}

	public int getSac()
	{
		return sac;
	}

	public ISoundexKey getSoundex()
	{
		return soundex;
	}

	/*
	 * Reads this object's data from the input stream in the same
	 * order as writes it out.
	 */
	public void read( DataInput in ) throws IOException
	{
		// Must read fields in the order write sends them: sac first, then soundex.
		sac = in.readInt();
		soundex.read( in );
	}

	/*
	 * Writes this object's data to the output stream
	 */
	public void write( DataOutput out ) throws IOException
	{
		out.writeInt( sac );
		soundex.write( out );
	}

	public int compareTo( Object o2 )
	{
		StreetDataIndexKey key2 = ( StreetDataIndexKey ) o2;

		if ( this.equals( key2 ) )
		{
			return 0;
		}
		// Only when the sac values match does the soundex key decide the order.
		if ( sac == key2.sac )
		{
			return soundex.compareTo( key2.soundex );
		}
		else
		{
			// Sac difference; for example, sac 10 against 4 gives 6, so lower sac values sort
			// first.
			return sac - key2.sac;
		}
	}

	public boolean equals( Object o )
	{
		StreetDataIndexKey that = ( StreetDataIndexKey ) o;

		// Keys with different sac values are never equal, whatever their soundex keys hold.
		if ( sac == that.sac )
		{
			return soundex.equals( that.soundex );
		}
		else
		{
			return false;
		}
	}

	public String toString()
	{
		return "Sac: " + sac + "\tSoundex: " + soundex.toString();
	}
}
