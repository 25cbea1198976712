/*
 * Represents a street as a typed data item with an in-memory list of segments and the offset of
 * its segment block. Write stores only the mask ID byte and the base item block. Read reads those
 * same two parts and then a four-byte offset, so these methods do not serialize the segment list;
 * filling it is left to addSegment. The last Segment is kept separately for callers through its
 * setter and getter.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Segment;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Provider Street object
 */
public class GenericStreet extends GenericDataItem implements IDataFileDataItem {
    private final List segments;
    /**
     * Stays -1 until read stores the offset taken from the stream.
     */
    private long m_segmentBlockOffset;
    private Segment m_lastSegment = null;
    
    public GenericStreet() {
        this(null);
    }
    
    public GenericStreet(ICustomDataHandler customDataHandler) {
        super(customDataHandler);
        
        segments = new ArrayList();
        m_segmentBlockOffset = -1;
    }

    public GenericSegment getSegment(int index) {
        return (GenericSegment) segments.get(index);
    }
    
    public List getSegments() {
        return segments;
    }
    
    public void addSegment(GenericSegment segment) {
        segments.add(segment);
    }
    
    protected void addSegment(int index, GenericSegment segment) {
        segments.add(index, segment);
    }
    
    protected GenericSegment removeSegment(int index) {
        return (GenericSegment) segments.remove(index);
    }
    
    protected int getSegmentCount() {
        return segments.size();
    }
    
    public long getSegmentBlockOffset() {
        return m_segmentBlockOffset;
    }
    
    @Override
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        DataFileMasks masks = metadata.getDataFileMasks();

        // Get the street's TypeMask
        TypeMask streetMask = getMask();

        // Get the TypeMask's corresponding mask ID
        short streetMaskID = 0;
        
        if (masks != null) {
            // Category byte 0 picks the mask table used for streets; segments, ranges and units in
            // this package use 1, 2 and 3.
            streetMaskID = masks.getTypeMaskIndex((byte) 0, streetMask);
        }
        
        // Write the corresponding mask ID
        out.writeByte(streetMaskID);
        StreetDataFileStatistics stats = StreetDataFileStatistics.getStreetFileStatisticsObject();
        stats.logStreetMask(streetMask, streetMaskID);
               
        // The third argument is true only when no indexed mask ID was found.
        super.write(out, streetMask, streetMaskID == 0);
    }
    
    @Override
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        DataFileMasks masks = metadata.getDataFileMasks();
        
        // read the street's TypeMask ID
        short streetMaskID = (short) in.readUnsignedByte();
        TypeMask streetMask = null;
        
        if (masks != null && streetMaskID != 0) {
            streetMask = masks.getIndexedTypeMask((byte) 0, streetMaskID);
        }
        
        super.read(in, streetMask);

        // readInt is sign-extended into the long, so stored values of 2^31 or more come back
        // negative.
        m_segmentBlockOffset = in.readInt();
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(512);
        sb.append(super.toString());

        int count = getSegmentCount();
        
        for (int i = 0; i < count; i++) {
            sb.append(" Segment");
            sb.append(i);
            sb.append(": ");
            sb.append(getSegment(i).toString());
        }

        return sb.toString();
    }
    
    /**
     * Subclasses override it to supply their own segment type.
     */
    protected GenericSegment createSegment() {
        return new GenericSegment();
    }

    public void setLastSegment(Segment lastSegment) {
        m_lastSegment = lastSegment;
    }
    
    public Segment getLastSegment() {
        return m_lastSegment;
    }
}
