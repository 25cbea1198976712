/*
 * Index key that adds a one-byte type to the soundex key of its base class, so a soundex key and a
 * string key with the same content stay distinct. The type byte is serialized before the base
 * data, and equality, hashing and ordering all check it first.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FRA_SoundexKey extends MiSoundexKey implements MapMarkerIndexKey
{
	// Key type, written ahead of the soundex key data and compared first.
	public final static byte KEY_TYPE_SOUNDEX = 0;
	public final static byte KEY_TYPE_STRING = 1;
	
	private byte m_keyType = KEY_TYPE_SOUNDEX;
	
	public FRA_SoundexKey(byte keyType)
	{
		super();
		
		m_keyType = keyType;
		
		return;
	}
	
	public FRA_SoundexKey()
	{
		super();
		
		return;
	}
	
	public void setKeyType(byte type)
	{
		m_keyType = type;
		
		return;
	}
	
	public byte getKeyType()
	{
		return m_keyType;
	}
	
	public void read(DataInput in) throws IOException
	{
		// The type byte is read before the base fields, mirroring write, so data written by write
		// reads back in the same order.
		m_keyType = in.readByte();
		super.read(in);
		
		return;
	}
	
	public void write(DataOutput out) throws IOException
	{
		out.writeByte(m_keyType);
		super.write(out);
		
		return;
	}

	@Override
    public boolean equals(Object o) {
        if ( m_keyType != ((FRA_SoundexKey)o).m_keyType )
        {
        	return false;
        }
        
        return super.equals(o);
    }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folding the type into the hash keeps hashCode consistent with equals, which also
		// compares the type.
		result = prime * result + m_keyType;
		return result;
	}

	public int compareTo(Object o)
    {
		// A byte difference cannot overflow an int. For example, STRING against SOUNDEX gives 1,
		// so a soundex key sorts before a string key whatever their content.
		int diff = m_keyType - ((FRA_SoundexKey)o).m_keyType;
		if ( diff == 0 )
		{
			diff = super.compareTo(o);
		}
		
		return diff;
    }
	
	public String toString()
    {
        return super.toString() + " Type: " + m_keyType;
    }
}
