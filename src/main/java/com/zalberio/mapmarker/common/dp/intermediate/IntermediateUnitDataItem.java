package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * IntermediateUnitDataItem is a IDataItem composed of IntermediateDataItems.
 * It is used by both PostInfo and Address units to access its IntermediateDataItems
 * in the intermediate unit files.
 *
 */
public class IntermediateUnitDataItem extends IntermediateDataItem implements IDataItem
{
    /**
     * Serialisation is entirely inherited; this override adds no fields of its own.
     */
    public void write(DataOutput output) throws IOException, MMJEDataCorruptedException
    {
        super.write(output);
    }

    /**
     * Reads in the same layout that write produces, through the superclass.
     */
    public void read(DataInput input) throws IOException, MMJEDataCorruptedException
    {
        super.read(input);
    }
}
