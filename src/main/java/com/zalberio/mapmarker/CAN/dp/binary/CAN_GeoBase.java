/*
 * Adapts a CAN_GeoSoundexKey to IGeoBase by passing serialization, equality, ordering and hashing
 * to the wrapped key, so two bases compare exactly as their keys do. newInstance returns a base
 * around an empty key, ready to be filled by read.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Canadian specific GeoBase
 */
public class CAN_GeoBase implements IGeoBase
{
    private CAN_GeoSoundexKey m_base;

    public CAN_GeoBase( CAN_GeoSoundexKey base )
    {
        m_base = base;
    }

    /**
     * Package-private constructor that wraps an empty key; newInstance and the no-argument
     * CAN_Geo2SacRecord constructor use it.
     */
    CAN_GeoBase()
    {
        m_base = new CAN_GeoSoundexKey();
    }

    @Override
    public void write(DataOutput out) throws IOException
    {
        m_base.write( out );
    }

    public void read(DataInput in) throws IOException
    {
        m_base.read( in );
    }

    public IGeoBase newInstance()
    {
        return new CAN_GeoBase();
    }

    @Override
    public boolean equals( Object that )
    {
        // The cast means comparing against any non-CAN_GeoBase object throws ClassCastException
        // instead of returning false.
        CAN_GeoBase thatBase = (CAN_GeoBase)that;
        return m_base.equals( thatBase.m_base );
    }

    public int compareTo(Object o2)
    {
        CAN_GeoBase base2 = (CAN_GeoBase)o2;
        return m_base.compareTo( base2.m_base );
    }

    @Override
    public int hashCode()
    {
        return m_base.hashCode();
    }
}
