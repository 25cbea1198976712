package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base class for reading post2sac.mmj file records
 */
public abstract class MMJPost2SacRecord implements IDataItem
{
    protected int sac;
    protected IPostalBase base;


    /**
     * The no-arg form leaves base null, so read or write throws NullPointerException until a
     * subclass sets base.
     */
    public MMJPost2SacRecord()
    {
        sac = 0;
        base = null;
    }

    public MMJPost2SacRecord(int sac, IPostalBase base)
    {
        this.sac = sac;
        this.base = base;
    }

    /**
     * Returns the IPostalBase represented by the data in this record.
     */
    public IPostalBase getPostalBase()
    {
        return base;
    }


    public int getSac()
    {
        return sac;
    }


    /**
     * Writes the MMJPost2SacRecord to a stream
     */
    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException
    {
        out.writeInt(sac);
        base.write(out);
    }

    /**
     * Reads the MMJPost2SacRecord from a stream
     */
    public void read(DataInput in) throws IOException, MMJEDataCorruptedException
    {
        // The SAC comes first as a 4-byte int, then the PostalBase bytes, matching write.
        sac = in.readInt();
        base.read(in);
    }

    public abstract MMJPost2SacRecord newInstance();
}
