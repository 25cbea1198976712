package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One sac2fn.mmj entry: a 4-byte SAC followed by its SacFileData.
 */
public class MMJSac2FnRecord
{
    private final int m_sac;
    private final SacFileData m_data;


    /**
     * Main constructor.
     *
     * @param sac The SAC of this record
     * @param data The file data for this record
     */
    public MMJSac2FnRecord(int sac, SacFileData data)
    {
        m_sac = sac;
        m_data = data;
    }


    public int getSac() { return m_sac; }
    public SacFileData getData() { return m_data; }


    public void write(DataOutput out) throws IOException
    {
        out.writeInt(m_sac);
        m_data.write(out);
    }


    public static MMJSac2FnRecord read(DataInput in) throws IOException
    {
        // The SAC is read before the file data, matching the order used in write.
        final int sac = in.readInt();
        final SacFileData data = SacFileData.read(in);
        return new MMJSac2FnRecord(sac, data);
    }
}
