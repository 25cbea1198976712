/*
 * Holds one street segment: an ordered list of ranges, its geometry as a compressed point block or
 * a decoded list of positions, and an optional house-point blob. The point list is filled lazily
 * from the compressed block the first time a point accessor needs it, and write recompresses from
 * that list whenever it exists and is not empty. On write, the range count, the point count and
 * the first X and Y offsets are stored in the item's typed values. Then the mask ID byte, the base
 * block, every range and the compressed points follow. Read walks the same order and always ends
 * by reading a compressed block.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data Provider Segment object
 */
public class GenericSegment extends GenericDataItem implements IDataFileDataItem {
    private final List m_ranges;
    /**
     * Null means the points are not decoded yet. Once the list is set, write uses it in place of
     * m_compressed.
     */
    private List m_points;
    /**
     * Compressed form of the points. Read sets it, and write rebuilds it from m_points when that
     * list exists.
     */
    private CompressedSegment m_compressed;
    /**
     * Filled by the first getHousePoints call that finds a blob, and returned by later calls.
     */
    private NoModCompressedSegment m_housePoints;

    public GenericSegment() {
        this(null);
    }
    
    public GenericSegment(ICustomDataHandler customDataHandler) {
        super(customDataHandler);
        
        m_ranges = new ArrayList();
        m_points = null;
        m_compressed = null;
    }
    
    public GenericRange getRange(int index) {
        return (GenericRange) m_ranges.get(index);
    }

    public List getRanges() {
        return m_ranges;
    }

    public void addRange(GenericRange range) {
        m_ranges.add(range);
    }
    
    protected void addRange(int index, GenericRange range) {
        m_ranges.add(index, range);
    }
    
    protected GenericRange removeRange(int index) {
        return (GenericRange) m_ranges.remove(index);
    }
    
    public int getRangeCount() {
        if (m_ranges != null) {
            return m_ranges.size();
        }
        
        return 0;
    }
    
    /**
     * The list must be assigned before buildPointsFromCompressed runs, because that method appends
     * through addPoint, which would otherwise start decoding again and recurse.
     */
    public DirectPosition getPoint(int index) {
        if (m_points == null) { 
            m_points = new ArrayList();
            buildPointsFromCompressed();
        }
        
        return (DirectPosition) m_points.get(index);
    }
    
    public List getPoints() {
        if (m_points == null) {
            m_points = new ArrayList();
            buildPointsFromCompressed();
        }
        
        return m_points;
    }
    
    public void addPoint(DirectPosition point) {
        if (m_points == null) {
            m_points = new ArrayList();
            buildPointsFromCompressed();
        }
        
        m_points.add(point);
    }
    
    /**
     * Unlike the other point accessors, this one does not decode the compressed block first, so on
     * an undecoded segment it inserts into an empty list.
     */
    protected void addPoint(int index, DirectPosition point) {
        if (m_points == null) {
            m_points = new ArrayList();
        }
        
        m_points.add(index, point);
    }
    
    protected DirectPosition removePoint(int index) {
        if (m_points == null) {
            m_points = new ArrayList();
            buildPointsFromCompressed();
        }
        
        return (DirectPosition) m_points.remove(index);        
    }
        
    /**
     * Avoids decoding just to count: before decoding it reports the compressed block's count, or 0
     * when there is no geometry at all.
     */
    public int getPointCount() {
        if (m_points == null) {
            // points not decompressed yet; use the compressed count
            if (m_compressed != null) {
                return m_compressed.getNumberPoints();
            }
            
            return 0;
        }
        
        return m_points.size();
    }

	/**
	 * Set house points.
	 * @param housePoints Compressed noModifier segment holding the house points.
	 * @exception MMJEDataCorruptedException
	 * @exception IOException
	 */
	public void setHousePoints(NoModCompressedSegment housePoints) throws MMJEDataCorruptedException, IOException {
		// Stores the encoded house points in blob slot 0 of the item. A null encoding leaves the
		// slot unchanged.
		byte[] blob = housePoints.toBytes();

		if (blob != null) {
			try {
				putBlob(0, blob);
			} catch (MMJETypeArraySizeExceededException MMJETASEEx) {
				throw new MMJEDataCorruptedException(MMJETASEEx);
			}
		}
	}
    
	/**
	 * Get house points.
	 * @param metadata MMJDataFileMetadata that provides the coordinate scaling for the returned object.
	 * @return ICompressedSegment which represents the house point data, or null if there is none.
	 * @exception MMJEDataCorruptedException
	 * @exception IOException
	 */
	public ICompressedSegment getHousePoints(MMJDataFileMetadata metadata) throws MMJEDataCorruptedException, IOException {
		// On the first call the blob is decoded and scaled with the metadata's powers of ten and
		// factors, then cached. Later calls return the cache and ignore the metadata passed in.
		if(m_housePoints != null) {
			return m_housePoints;
		}
    	
		if(hasBlob(0)) {
			byte[] blob;
			
			try {
				blob = getBlob(0);
			} catch (MMJETypeArraySizeExceededException MMJETASEEx) {
				throw new MMJEDataCorruptedException(MMJETASEEx);
			}
			
			m_housePoints = new NoModCompressedSegment(blob);
			m_housePoints.setPow10(metadata.getXPow10(), metadata.getYPow10(), metadata.getXFactor(), metadata.getYFactor());
			
			return m_housePoints;
		}
		
		return null;
	}
    
    @Override
    public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        // write the number of ranges for this segment.
        int rangeCount = getRangeCount();
        
        try {
            // Example: 12 ranges go to unsigned-byte slot 0 and 1000 go to unsigned-short slot 0.
            // More than 65535 is rejected as corrupted data, and zero ranges store nothing.
            if (rangeCount > 0) {
                if (rangeCount <= 0xFF) {
                    putUnsignedByte(0, (short) rangeCount);
                } else if (rangeCount <= 0xFFFF) {
                    putUnsignedShort(0, rangeCount);
                } else {
                    throw new MMJEDataCorruptedException("Too many ranges on GenericSegment.");
                }
            }        
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            throw new MMJEDataCorruptedException(MMJETASEEx);
        }
        
        // now compress the points, if we must
        if (getPointCount() > 0) {
            // The points are recompressed when no block exists yet or when they were decoded into
            // m_points. The list size and the compressed count are both logged.
            if (m_compressed == null || m_points != null) {
                DirectPosition[] pnts = (DirectPosition[]) m_points.toArray(new DirectPosition[m_points.size()]);                    
                m_compressed = new CompressedSegment(pnts,
                    metadata.getXPow10(), metadata.getYPow10(),
                    metadata.getXFactor(), metadata.getYFactor());
                StreetDataFileStatistics.getStreetFileStatisticsObject().logSegmentPointInfo(pnts.length, m_compressed.getNumberPoints());
            }
            
            // write the number of points
            int pointCount = m_compressed.getNumberPoints();
            
            // The point count uses slot 1 of the same unsigned types, so it does not collide with
            // the range count in slot 0.
            try {
                if (pointCount <= 0xFF) {
                    putUnsignedByte(1, (short) pointCount);
                } else if (pointCount <= 0xFFFF) {
                    putUnsignedShort(1, pointCount);
                } else {
                    throw new MMJEDataCorruptedException("Too many points for GenericSegment.");
                }
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new MMJEDataCorruptedException(MMJETASEEx);
            }

            // write out the first X and Y offsets using the smallest method possible
            long firstXOffset = m_compressed.getFirstXOffset();
            long firstYOffset = m_compressed.getFirstYOffset();

            // Each first offset takes the narrowest signed type that holds it. X uses slot 0 of
            // byte, short or int, or long slot 1; Y uses slot 1 of those, or long slot 2. Example:
            // an X of 300 is outside -128..127 but fits a short, so it goes to short slot 0.
            try {
                // first x coord
                if (firstXOffset >= (long) java.lang.Byte.MIN_VALUE && firstXOffset <= (long) java.lang.Byte.MAX_VALUE) {
                    putByte(0, (byte) firstXOffset);
                } else if (firstXOffset >= (long) java.lang.Short.MIN_VALUE && firstXOffset <= (long) java.lang.Short.MAX_VALUE) {
                    putShort(0, (short) firstXOffset);
                } else if (firstXOffset >= (long) java.lang.Integer.MIN_VALUE && firstXOffset <= (long) java.lang.Integer.MAX_VALUE) {
                    putInt(0, (int) firstXOffset);
                } else {
                    putLong(1, firstXOffset);
                }
                
                // now first Y coord
                if (firstYOffset >= (long) java.lang.Byte.MIN_VALUE && firstYOffset <= (long) java.lang.Byte.MAX_VALUE) {
                    putByte(1, (byte) firstYOffset);
                } else if (firstYOffset >= (long) java.lang.Short.MIN_VALUE && firstYOffset <= (long) java.lang.Short.MAX_VALUE) {
                    putShort(1, (short) firstYOffset);
                } else if (firstYOffset >= (long) java.lang.Integer.MIN_VALUE && firstYOffset <= (long) java.lang.Integer.MAX_VALUE) {
                    putInt(1, (int) firstYOffset);
                } else {
                    putLong(2, firstYOffset);
                }
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new MMJEDataCorruptedException(MMJETASEEx);
            }
        }        

        DataFileMasks masks = metadata.getDataFileMasks();

        TypeMask segmentMask = getMask();

        short segmentMaskID = 0;
        
        if (masks != null) {
            segmentMaskID = masks.getTypeMaskIndex((byte) 1, segmentMask);
        }
        
        out.writeByte(segmentMaskID);
        
        StreetDataFileStatistics.getStreetFileStatisticsObject().logSegmentMask(segmentMask, segmentMaskID);
        
        // Read fetches the counts and offsets only after super.read, so they travel in the base
        // block and must be set before this call.
        super.write(out, segmentMask, segmentMaskID == 0);
        
        // now write all of the ranges
        for (int i = 0; i < rangeCount; i++) {
            getRange(i).write(out, metadata);
        }
        
        // No block is written when the segment has neither points nor a compressed block.
        if (m_compressed != null) {
            m_compressed.write(out, false);
        }
    }

    @Override
    public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException {
        DataFileMasks masks = metadata.getDataFileMasks();
        
        // read the segment TypeMask ID
        short segmentMaskID = (short) in.readUnsignedByte();
        TypeMask segmentMask = null;
        
        // A zero ID or a missing mask table passes a null mask to the base read.
        if (masks != null && segmentMaskID != 0) {
            segmentMask = masks.getIndexedTypeMask((byte) 1, segmentMaskID);
        }
        
        super.read(in, segmentMask);
        
        // get the number of ranges
        int rangeCount = 0;
        
        // The counts come from the typed slots that super.read just filled. Byte slots are checked
        // before short ones, the same order in which write chose them.
        try {
            if (hasUnsignedByte(0)) {
                rangeCount = getUnsignedByte(0);
            } else if (hasUnsignedShort(0)) {
                rangeCount = getUnsignedShort(0);
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            throw new MMJEDataCorruptedException(MMJETASEEx);
        }
        
        // read each of the ranges
        for (int i = 0; i < rangeCount; i++) {
            GenericRange obj = createRange();
            obj.read(in, metadata);
            addRange(obj);
        }

        // get the number of points
        int pointCount = 0;
        
        try {
            if (hasUnsignedByte(1)) {
                pointCount = getUnsignedByte(1);
            } else if (hasUnsignedShort(1)) {
                pointCount = getUnsignedShort(1);
            }
        } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
            throw new MMJEDataCorruptedException(MMJETASEEx);
        }

        long firstXOffset = 0;
        long firstYOffset = 0;
        
        // Offsets are present only when there are points. With points present, an offset that is
        // missing in every width is reported as corrupted data.
        if (pointCount > 0) {        
            try {
                // read first X offset
                if (hasByte(0)) {
                    firstXOffset = getByte(0);
                } else if (hasShort(0)) {
                    firstXOffset = getShort(0);
                } else if (hasInteger(0)) {
                    firstXOffset = getInt(0);
                } else if (hasLong(1)) {
                    firstXOffset = getLong(1);
                } else {
                    throw new MMJEDataCorruptedException("No first X coord for GenericSegment.");
                }
    
                // read first Y offset
                if (hasByte(1)) {
                    firstYOffset = getByte(1);
                } else if (hasShort(1)) {
                    firstYOffset = getShort(1);
                } else if (hasInteger(1)) {
                    firstYOffset = getInt(1);
                } else if (hasLong(2)) {
                    firstYOffset = getLong(2);
                } else {
                    throw new MMJEDataCorruptedException("No first Y coord for GenericSegment.");
                }
            } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                throw new MMJEDataCorruptedException(MMJETASEEx);
            }
        }
        
        // now read the compressed points
        m_compressed = new CompressedSegment(
            (short) pointCount,
            firstXOffset, firstYOffset,
            metadata.getXPow10(), metadata.getYPow10(),
            metadata.getXFactor(), metadata.getYFactor());
        // The block is read even for zero points, with both offsets 0, so a segment read from a
        // file always has m_compressed set.
        m_compressed.read(in, false);
    }

    /**
     * Appends the decoded points through addPoint, so callers must already have set m_points to a
     * list. Without a compressed block the list stays empty.
     */
    protected void buildPointsFromCompressed() {
        // nothing to decompress without a compressed segment
        if (m_compressed == null) {
            return;        
        }

        DirectPosition[] pnts = m_compressed.convert();
        
        for (int i = 0; i < pnts.length; i++) {
            addPoint(pnts[i]);
        }
    }

    public void setCompressedSegment(CompressedSegment compressed) {
        m_compressed = compressed;
    }
    
    public CompressedSegment getCompressedSegment() {
        return m_compressed;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(512);
        sb.append(super.toString());

        int count = getRangeCount();
        
        for (int i = 0; i < count; i++) {
            sb.append(" Range");
            sb.append(i);
            sb.append(": ");
            sb.append(getRange(i).toString());
        }

        // getPoint decodes the compressed block on first use, so printing a segment fills
        // m_points, and a later write then recompresses from that list.
        count = getPointCount();
        
        for (int i = 0; i < count; i++) {
            sb.append(" Point");
            sb.append(i);
            sb.append(": ");
            sb.append(getPoint(i).toString());
        }

        return sb.toString();
    }
    
    /**
     * Override to read ranges as a subclass type.
     */
    protected GenericRange createRange() {
        return new GenericRange();
    }
}
