/*
 * Holds one range as a typed data item plus an ordered list of units, and reads or writes it in
 * the binary data file. On write, the unit count is stored in the item's own typed values, and
 * then the range's mask ID byte, the base item block and each unit follow in that order. Read
 * mirrors that order and rebuilds the units through createUnit, which subclasses can override. The
 * unit list is created lazily, so a range with no units holds null, and the getters treat that as
 * zero units.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Provider Range object
 */
public class GenericRange extends GenericDataItem implements IDataFileDataItem {
    private List m_units;

    public GenericRange() {
        this(null);
    }
    
    public GenericRange(ICustomDataHandler customDataHandler) {
        super(customDataHandler);
    }
    
    /**
     * Returns null when no unit was ever added; otherwise an index out of range throws from the
     * list.
     */
    public GenericUnit getRangeUnit(int index) {
        if (null == m_units) {
            return null;
        }
        
        return (GenericUnit) m_units.get(index);
    }

    public List getRangeUnits() {
        return m_units;
    }

    public void addRangeUnit(GenericUnit unit) {
        if (m_units == null) {
            m_units = new ArrayList();
        }
        
        m_units.add(unit);
    }
    
    public void addRangeUnit(int index, GenericUnit unit) {
        if (m_units == null) {
            m_units = new ArrayList();
        }
        
        m_units.add(index, unit);
    }
    
    protected GenericUnit removeRangeUnit(int index) {
        if (null == m_units) {
            return null;
        }
        
        return (GenericUnit) m_units.remove(index);
    }

    public int getRangeUnitCount() {
        if (null == m_units) {
            return 0;
        }
        
        return m_units.size();
    }
    
    @Override
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        // write the # of units to this range.
        int rangeUnitCount = getRangeUnitCount();
        
        try {
            // The count goes into unsigned-byte slot 0 when it fits, or else into unsigned-short
            // slot 0. For example, 40 units use a byte and 300 use a short, while zero units store
            // nothing and read back as zero.
            if (rangeUnitCount > 0) {
                if (rangeUnitCount <= 0xFF) {
                    putUnsignedByte(0, (short) rangeUnitCount);
                } else if (rangeUnitCount <= 0xFFFF) {
                    putUnsignedShort(0, rangeUnitCount);
                } else {
                    throw new MMJEDataCorruptedException("Too many units on GenericRange.");
                }
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            throw new MMJEDataCorruptedException(MMJETASEEx);
        }
                
        DataFileMasks masks = metadata.getDataFileMasks();

        TypeMask rangeMask = getMask();

        // The ID stays 0 when there is no mask table, and the base write is told whether the ID is
        // 0.
        short rangeMaskID = 0;
        
        if (masks != null) {
            rangeMaskID = masks.getTypeMaskIndex((byte) 2, rangeMask);
        }
        
        // writeByte keeps the low 8 bits and read uses readUnsignedByte, so the ID travels as a
        // value from 0 to 255.
        out.writeByte(rangeMaskID);
        
        StreetDataFileStatistics stats = StreetDataFileStatistics.getStreetFileStatisticsObject();
        stats.logRangeMask(rangeMask, rangeMaskID);
        
        super.write(out, rangeMask, rangeMaskID == 0);
        
        // now write range units
        for (int i = 0; i < rangeUnitCount; i++) {
            GenericUnit obj = getRangeUnit(i);
            obj.write(out, metadata);
        }
    }
    
    @Override
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        DataFileMasks masks = metadata.getDataFileMasks();
        
        // first read the range mask ID
        short rangeMaskID = (short) in.readUnsignedByte();
        
        // A zero ID or a missing mask table leaves the mask null for the base read.
        TypeMask rangeMask = null;
        
        if (masks != null && rangeMaskID != 0) {
            rangeMask = masks.getIndexedTypeMask((byte) 2, rangeMaskID);
        }
        
        super.read(in, rangeMask);

        // get # of units
        int rangeUnitCount = 0;
        
        // The count can only be fetched after super.read has filled the typed slots. The byte slot
        // is tried before the short slot, matching the choice made in write.
        if (hasUnsignedByte(0)) {
            try {
                rangeUnitCount = getUnsignedByte(0);
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new MMJEDataCorruptedException(MMJETASEEx);
            }
        } else if (hasUnsignedShort(0)) {
            try {
                rangeUnitCount = getUnsignedShort(0);
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new MMJEDataCorruptedException(MMJETASEEx);
            }
        }
        
        // now read range units        
        for (int i = 0; i < rangeUnitCount; i++) {
            // createUnit lets a subclass supply its own unit type while this loop keeps the stream
            // order.
            GenericUnit obj = createUnit();
            obj.read(in, metadata);
            addRangeUnit(obj);
        }
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(512);
        sb.append(super.toString());

        int count = getRangeUnitCount();
        
        for (int i = 0; i < count; i++) {
            sb.append(" Unit");
            sb.append(i);
            sb.append(": ");
            sb.append(getRangeUnit(i).toString());
        }
        
        return sb.toString();
    }
    
    protected GenericUnit createUnit() {
        return new GenericUnit();
    }
}
