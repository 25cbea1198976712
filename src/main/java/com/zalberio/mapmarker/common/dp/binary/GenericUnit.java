/*
 * Serializes a range unit that has no child items: a single mask ID byte selects a stored mask
 * from table 3, and the base item block follows. Read maps ID 0, or a missing mask table, to a
 * null mask, and write passes true to the base write when the ID is 0.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Data Provider Unit object
 */
public class GenericUnit extends GenericDataItem implements IDataFileDataItem {
    public GenericUnit() {
        this(null);
    }
    
    public GenericUnit(ICustomDataHandler customDataHandler) {
        super(customDataHandler);
    }
    
    @Override
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        DataFileMasks masks = metadata.getDataFileMasks();
        
        // get the range unit's corresponding TypeMask ID 
        short rangeUnitMaskID = (short) in.readUnsignedByte();
        TypeMask rangeUnitMask = null;
        
        if (masks != null && rangeUnitMaskID != 0) {
            rangeUnitMask = masks.getIndexedTypeMask((byte) 3, rangeUnitMaskID);
        }
        
        super.read(in, rangeUnitMask);
    }
    
    @Override
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        DataFileMasks masks = metadata.getDataFileMasks();

        TypeMask rangeUnitMask = getMask();

        short rangeUnitMaskID = 0;
        
        if (masks != null) {
            rangeUnitMaskID = masks.getTypeMaskIndex((byte) 3, rangeUnitMask);
        }
        
        // The byte is read back with readUnsignedByte, so the ID returns as a value from 0 to 255.
        out.writeByte(rangeUnitMaskID);
        StreetDataFileStatistics stats = StreetDataFileStatistics.getStreetFileStatisticsObject();
        stats.logRangeUnitMask(rangeUnitMask, rangeUnitMaskID);

        super.write(out, rangeUnitMask, rangeUnitMaskID == 0);
    }
}
