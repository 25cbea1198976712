/*
 * Pairs a state with a soundex key, so keys compare and sort by state first and by soundex second.
 * write and read use the same field order, the state as modified UTF-8 followed by the soundex
 * key's own encoding, so what one writes the other reads back. hashCode uses only the soundex
 * numeric value, which equal keys share, so it agrees with equals. Keys with the same soundex in
 * different states share a hash and are told apart by equals.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Soundex key qualified by state.
 */
public class USA_GeoSoundexKey implements ISoundexKey
{
    private String m_state;
    private MiSoundexKey m_soundex;

    /**
     * Both fields stay null until read fills them; writing or comparing such a key throws
     * NullPointerException.
     */
    public USA_GeoSoundexKey()
    {
        m_state = null;
        m_soundex = null;
    }

    public USA_GeoSoundexKey(String state, MiSoundexKey soundex)
    {
        m_state = state;
        m_soundex = soundex;
    }


    public String getState()
    {
        return(m_state);
    }

    public MiSoundexKey getSoundexKey()
    {
        return(m_soundex);
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.ISoundexKey#write(java.io.DataOutput)
     */
    public void write(DataOutput out) throws IOException
    {
        out.writeUTF(m_state);
        m_soundex.write(out);
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.ISoundexKey#read(java.io.DataInput)
     */
    public void read(DataInput in) throws IOException
    {
        m_state = in.readUTF();
        // Each read builds a fresh soundex key rather than reusing the existing one.
        m_soundex = new MiSoundexKey();
        m_soundex.read(in);
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object that)
    {
        USA_GeoSoundexKey thatKey = (USA_GeoSoundexKey)that;
        if( m_state.equals(thatKey.m_state) )
        {
            return(m_soundex.compareTo(thatKey.m_soundex));
        }
         return(m_state.compareTo(thatKey.m_state));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object that)
    {
        // Casts without a type check, so comparing with an object of another class throws
        // ClassCastException.
        USA_GeoSoundexKey thatKey = (USA_GeoSoundexKey)that;
        return(m_state.equals(thatKey.m_state) && m_soundex.equals(thatKey.m_soundex));
    }

    /**
     * Hash based on the numeric soundex value only
     */
    @Override
    public int hashCode()
    {
        return m_soundex.getNumericValue();
    }


}
