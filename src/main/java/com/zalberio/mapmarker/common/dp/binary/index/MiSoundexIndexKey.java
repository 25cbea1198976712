package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MiSoundexIndexKey implements MapMarkerIndexKey
{
	protected MiSoundexKey m_soundex;

	public MiSoundexIndexKey()
	{
		m_soundex = new MiSoundexKey();
	}

	public MiSoundexIndexKey(MiSoundexKey soundex)
	{
		m_soundex = soundex;
	}

	/*
	* Reads this object's data from the input stream in the same
	* order as writes it out.
	*/
	public void read(DataInput in) throws IOException
	{
		// Fills the existing soundex key in place, so the key must have been built with a non-null
		// soundex before reading.
		m_soundex.read(in);
	}

	/*
	* Writes this object's data to the output stream
	*/
	public void write(DataOutput out) throws IOException
	{
		m_soundex.write(out);
	}

	public int compareTo(Object o2)
	{
		MiSoundexIndexKey key2 = (MiSoundexIndexKey)o2;

		// Equal keys short-circuit to 0 before the soundex ordering is consulted, keeping
		// compareTo consistent with equals.
		if (this.equals(key2))
			return 0;
		return m_soundex.compareTo(key2.m_soundex);
	}

	public boolean equals(Object that)
	{
		MiSoundexIndexKey thatKey = (MiSoundexIndexKey)that;

		return m_soundex.equals(thatKey.m_soundex);
	}

	public int hashCode()
	{
		return ( m_soundex != null ) ? m_soundex.hashCode() : 0;
	}
}
