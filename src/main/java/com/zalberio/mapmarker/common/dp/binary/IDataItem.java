package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface for binary data item objects.
 */
public interface IDataItem
{
    /**
     * Write the data values to a binary data file.
     *
     * @param out The target.
     */
    public void write(DataOutput out) throws IOException, MMJEDataCorruptedException;

    /**
     * Read the data values from a binary data file.
     *
     * @param in The source.
     */
    public void read(DataInput in) throws IOException, MMJEDataCorruptedException;
}
