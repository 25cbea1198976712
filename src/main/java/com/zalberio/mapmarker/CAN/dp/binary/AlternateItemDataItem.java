/*
 * Reads one alternate item from a binary data file: a flags byte, the alternate string, and an FSA
 * string only when the FSA flag bit is set. Writing is not supported and throws
 * UnsupportedOperationException.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AlternateItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AlternateItemDataItem extends AlternateItem implements IDataFileDataItem
{
    protected static final int MASK_ALTERNATE_VALID = 0x10;

    protected static final int MASK_ALTERNATE_FSA = 0x08;

    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException
    {
        // Example: a mask of 0x1A gives alternate type 2, marks it valid, and an FSA string
        // follows.
        int mask = in.readByte();
        // the lowest three bits hold the alternate type
        setAlternateType((byte)(mask & 7));
        setAlternate(in.readUTF());
        setIsValidAlternate((mask & MASK_ALTERNATE_VALID) != 0);
        if ((mask & MASK_ALTERNATE_FSA) != 0)
        {
            setFSA(in.readUTF());
        }
    }

}
