/*
 * Abstract record that pairs an int SAC with a geo-base key. It is written and read as the
 * four-byte int followed by the key's own encoding. Subclasses supply newInstance so that readers
 * can get a blank record to fill.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class MMJGeo2SacRecord implements IDataItem
{
    private int m_sac;
    private final IGeoBase m_base;

    public MMJGeo2SacRecord(int sac, IGeoBase base)
    {
        m_sac = sac;
        m_base = base;
    }

    public IGeoBase getGeoBase()
    {
        return m_base;
    }

    public int getSac()
    {
        return m_sac;
    }

    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
        out.writeInt(m_sac);
        m_base.write(out);
    }

    /**
     * The SAC is overwritten and the existing key object is filled in place, so each read needs
     * its own record.
     */
    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        m_sac = in.readInt();
        m_base.read(in);
    }

    public abstract MMJGeo2SacRecord newInstance();
}
