package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.CompressedSegment;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* The USA_CompressedSegment class implements the ICompressedSegment
* interface to serialize a USA_CompressedSegment object.
* <p>
* The serialized form is:
* <pre>
* 16-bit mask:
*   bits 10-15  other points info (storage size of the deltas of points 3..n)
*   bits 4-9    first pair info (storage size of the first two offsets)
*   bits 0-3    point count; 0 means an unsigned byte count follows,
*               1 means an unsigned short count follows
* optional point count (byte or short)
* packed offsets: x/y of the first point, x/y of the second point,
*   then x/y of each further point
* </pre>
* Each info value holds the x storage code in bits 3-5 and the y storage
* code in bits 0-2. A storage code c means (c + 1) * 4 bits per value.
* <p>
* The first offset is the first point itself (or origin minus first point
* when an origin is set), the second is the first point minus the second,
* and every further offset is the difference between the point predicted
* by extending the previous two points and the actual point.
*/

public class USA_CompressedSegment implements ICompressedSegment {

    /**
     * Built by write() and read() from the mask layout; 0 until one of them runs.
     */
    private int m_mask = 0;    
    
    //Initialized at construction time
    private short m_numPoints;
    /**
     * A pow10 of 0 gives a factor of 1, so coordinates are rounded to whole units.
     */
    private byte m_xPow10, m_yPow10;
    private long m_xFactor, m_yFactor;
    
    //The LongPoint version of the points
    private LongPoint[] m_longPnts;
        
    //The offsets computed from the longPnt array --
    //these in turn have long coordinates.
    private LongPoint[] m_offsets;
        
    //The byte array used for reading /writing the data --
    //this has the actual bit allocation.
    private byte[] m_data;
    
    //Optional origin that the first point is stored relative to.
    private LongPoint m_origin;
    
    //These are not in the ICompressedSegment interface.
    private byte m_firstPairInfo; //x storage code in bits 3-5, y storage code in bits 0-2
    private byte m_otherPointsInfo; //Same layout, for the points after the first two
    
    //Exclusive upper bounds of the absolute delta for each storage size.
    private static final long MAX_4_BITS = 2 << 2;
    /**
     * Each bound is 2^(bits-1), e.g. 2 << 6 = 128 for 8 bits, so an absolute delta below it fits
     * as a signed value.
     */
    private static final long MAX_8_BITS = 2 << 6;
    private static final long MAX_12_BITS = 2 << 10;
    private static final long MAX_16_BITS = 2 << 14;
    private static final long MAX_20_BITS = 2 << 18;
    private static final long MAX_24_BITS = 2 << 22;
    private static final long MAX_28_BITS = 2 << 26;
    /**
     * Needs a long literal, since 2 << 30 in int arithmetic would overflow to a negative value.
     */
    private static final long MAX_32_BITS = 2L << 30;
    
    //Codes for the various sizes.  We normalize to minimize the size as we write.  
    private static final byte DELTA_TOO_LARGE = -1; 
    private static final byte DELTA_AS_4_BITS = 0; //smallest delta size
    private static final byte DELTA_AS_8_BITS = 1; 
    private static final byte DELTA_AS_12_BITS = 2; 
    private static final byte DELTA_AS_16_BITS = 3; 
    private static final byte DELTA_AS_20_BITS = 4; 
    private static final byte DELTA_AS_24_BITS = 5; 
    private static final byte DELTA_AS_28_BITS = 6;
    private static final byte DELTA_AS_32_BITS = 7; //largest delta size;
    
   
    //Codes stored in the low nibble of the mask when the point count does not fit in it
    private static final byte BYTE_POINT_COUNT = 0;
    private static final byte SHORT_POINT_COUNT = 1;
    /**
     * Counts of 2..15 are stored directly in the low nibble; 0 and 1 are taken by the byte and
     * short codes.
     */
    private static final byte MAX_INTERNAL_POINT_COUNT = 0xf;
    
    
    /**
    * Constructs and initializes a USA_CompressedSegment object.
    */
    public USA_CompressedSegment() {
        // No points: m_numPoints is 0 until read() fills the segment.
        this(null, (byte)0, (byte)0);
    }
    

    
    /**
    * Constructs and initializes a USA_CompressedSegment object. m_longPnts reflects the whole
    * array including the original starter point of the whole segment. 
    * @param doublePoints The input points of the segment.
    * @param xPow10 the xPow10 value as an byte.
    * @param yPow10 the yPow10 value as an byte.
    */
    public USA_CompressedSegment(DirectPosition[] doublePoints, byte xPow10, byte yPow10) {
        m_xPow10 = xPow10;
        m_yPow10 = yPow10;
        
        if(m_xPow10 != 0) {
            // Math.pow returns a double; for example a pow10 of 6 gives a factor of 1000000.
            m_xFactor = (long)Math.pow(10, m_xPow10);
        } else {
            m_xFactor = 1L;
        }
        
        if(m_yPow10 != 0) {
            m_yFactor = (long)Math.pow(10, m_yPow10);
        } else {
            m_yFactor = 1L;
        }
        
        m_longPnts = convertToLongPoints(doublePoints);
        if(m_longPnts == null) {
         m_numPoints = 0;
         m_offsets = null;
      } else {
         // A single input point was duplicated, so this is at least 2.
         m_numPoints = (short)m_longPnts.length;
      }        
        m_origin = null;
    }
    
    /**
    * Set this object's pow10 factors.
    *
    * @param xPow10 The power of 10 to use for the x-axis.
    * @param yPow10 The power of 10 to use for the y-axis
    * @param xFactor the long value representing xPow10 as a conversion
    * factor.
    * @param yFactor the long value representing yPow10 as a conversion
    * factor.
    */
    public void setPow10(byte xPow10, byte yPow10, long xFactor, long yFactor) {
        // The factors are taken as given and are not checked against the pow10 values.
        m_xPow10 = xPow10;
        m_yPow10 = yPow10;

        m_xFactor = xFactor;
        m_yFactor = yFactor;
    }
    
    
    /**
    * Set the origin of this segment; the first point is then stored
    * relative to it.
    */
    public void setOrigin(DirectPosition origin) {
        if(origin != null) {
         // The origin must use the same factors as the points, so set the pow10 factors before
         // calling this.
         long x = CompressedSegment.convertDoubleToLongAndRound(origin.getX(), m_xFactor);
            long y = CompressedSegment.convertDoubleToLongAndRound(origin.getY(), m_yFactor);
            m_origin = new LongPoint(x, y);
        }
    }
    
   
    /**
    * Decodes the stored offsets back into the points of this segment.
    *
    * @return The points of this segment as a continuous vertex chain.
    */
    public DirectPosition[] convert() {
        // Offsets are decoded from m_data on first use; read() must have run before this.
        recreateLongPoints();
    return convertToPoints();
    }
    
    public short getNumberPoints() {
        return m_numPoints;
    }
    
   public long getXFactor() {
      return m_xFactor;
   }

   public long getYFactor() {
      return m_yFactor;
   }
    
    
/************************************************
*
* Private methods
*
*************************************************/

    private LongPoint[] convertToLongPoints(DirectPosition[] points) {
        if(points == null || points.length == 0)
        {
            return null;
        }
        
        else
        {
            LongPoint[] longPnts = null;
            // A single point gets a two element array so the first-pair encoding always has two
            // points.
            if(points.length == 1) {
                longPnts = new LongPoint[2];
            } else {
                longPnts = new LongPoint[points.length];
            }
            
            for(int i = 0; i < points.length; ++i)
            {
                long newX = CompressedSegment.convertDoubleToLongAndRound( points[i].getX(), m_xFactor);
                long newY = CompressedSegment.convertDoubleToLongAndRound( points[i].getY(), m_yFactor);
                longPnts[i] = new LongPoint(newX, newY);
            }
            
            //A single point is stored twice, so that there are always
            //at least two points.
            if(points.length == 1) {
                // Both entries share one LongPoint, so the second offset becomes 0,0.
                longPnts[1] = longPnts[0];
            }
            
            return longPnts;
        }
    }
    
    
    private void recreateLongPoints() {
        if(m_offsets == null) {
            recreateOffsets();
        }
        
        m_longPnts = new LongPoint[m_numPoints];
        if(m_origin != null) {
            // Inverse of computeOffsets: offset 0 is origin minus first point.
            m_longPnts[0] = 
                new LongPoint(    m_origin.getX() - m_offsets[0].getX(), 
                                m_origin.getY() - m_offsets[0].getY());
        } else {
            m_longPnts[0] = 
            new LongPoint(    m_offsets[0].getX(), 
                            m_offsets[0].getY());
        }
        
       
        
        m_longPnts[1] = 
            new LongPoint(    m_longPnts[0].getX() - m_offsets[1].getX(), 
                            m_longPnts[0].getY() - m_offsets[1].getY());
                
        for(int i = 2; i < m_numPoints; ++i) {        
            // Same prediction as computeOffsets; both must stay identical or decoded points drift.
            long currentXDelta = computeDelta(m_longPnts[i - 2].getX(), m_longPnts[i - 1].getX());  
            long currentYDelta = computeDelta(m_longPnts[i - 2].getY(), m_longPnts[i - 1].getY());  
            
            //Predict each point by extending the previous two.
            long probableXCoord = m_longPnts[i - 1].getX() - currentXDelta;
            long probableYCoord = m_longPnts[i - 1].getY() - currentYDelta;
            
            //The actual point is the predicted coordinate minus the stored offset.
            m_longPnts[i] = new LongPoint(probableXCoord - m_offsets[i].getX(), probableYCoord - m_offsets[i].getY());
        }
    }
    
    private DirectPosition[] convertToPoints() {
        DirectPosition[] points = new DirectPosition[m_longPnts.length];
        for(int i = 0; i < m_longPnts.length; ++i) {
            double newX = m_longPnts[i].getX() / (double)m_xFactor;
            double newY = m_longPnts[i].getY() / (double)m_yFactor;
            points[i] = new DirectPosition(newX, newY);
        }
        
        return points;
    }
    
    
    
    private byte encodePointCount() throws USA_SegmentCompressionException {
        // m_numPoints is a short, so this test is never true.
        if(m_numPoints > 0xffff) {
            throw new USA_SegmentCompressionException("Point count does not conform to compression scheme.");
        } else if(m_numPoints > 255) {
            // 256..32767 points go in a following unsigned short.
            return SHORT_POINT_COUNT;
        } else if(m_numPoints > MAX_INTERNAL_POINT_COUNT) {
            // 16..255 points go in a following unsigned byte.
            return BYTE_POINT_COUNT;
        } else {
            //The m_point count itself represents the point count.
            return (byte)m_numPoints;
        }
    }
    
    private long computeDelta(long coord1, long coord2) {
        return coord1 - coord2;
    }
    
   /**
    * Requires at least two points; points (0,0),(2,1),(5,3) give offsets (0,0),(-2,-1),(-1,-1),
    * since the predicted third point is (4,2).
    */
   private void computeOffsets() {
      m_offsets = new LongPoint[m_longPnts.length];
      
      if(m_origin != null) {
         m_offsets[0] = new LongPoint(computeDelta(m_origin.getX(), m_longPnts[0].getX()), computeDelta(m_origin.getY(), m_longPnts[0].getY())); // origin - first point
      } else {
         m_offsets[0] = new LongPoint(m_longPnts[0].getX(), m_longPnts[0].getY()); // first offset is the first point itself
      }
      
        m_offsets[1] = new LongPoint(computeDelta(m_longPnts[0].getX(), m_longPnts[1].getX()), computeDelta(m_longPnts[0].getY(), m_longPnts[1].getY())); // first point - second point
      
      // The remaining points are replaced with offsets, which get saved, rather than the the "real" values.
      for(int i = 2; i < m_longPnts.length; ++i) {        
         long currentXDelta = computeDelta(m_longPnts[i - 2].getX(), m_longPnts[i - 1].getX());  // delta between the previous two points
         long currentYDelta = computeDelta(m_longPnts[i - 2].getY(), m_longPnts[i - 1].getY());  // delta between the previous two points
         
         //Predict each point by extending the previous two.
         long probableXCoord = m_longPnts[i - 1].getX() - currentXDelta;
         long probableYCoord = m_longPnts[i - 1].getY() - currentYDelta;
         
         // compute the deltas for each point based on the probable and actual coordinates of the point
         
         long actualXDelta = computeDelta(probableXCoord, m_longPnts[i].getX()); //probable x - real x
         long actualYDelta = computeDelta(probableYCoord, m_longPnts[i].getY()); //probable y - real y
         
         m_offsets[i] = new LongPoint(actualXDelta, actualYDelta);
      }
   }
    
    private long max(long value1, long value2) {
        if(value1 > value2) {
            return value1;
        } else {
            return value2;
        }
    }
    
    private byte getDeltaType(long delta) {
        // Takes an absolute value; for example a delta of 100 is below 128, so it needs 8 bits.
        if(delta < MAX_4_BITS) {
            return DELTA_AS_4_BITS;
        } else if(delta < MAX_8_BITS) {
            return DELTA_AS_8_BITS;
        } else if(delta < MAX_12_BITS) {
            return DELTA_AS_12_BITS;
        } else if(delta < MAX_16_BITS) {
            return DELTA_AS_16_BITS;
        } else if(delta < MAX_20_BITS) {
            return DELTA_AS_20_BITS;
        } else if(delta < MAX_24_BITS) {
            return DELTA_AS_24_BITS;
        } else if(delta < MAX_28_BITS) {
            return DELTA_AS_28_BITS;
        } else if(delta < MAX_32_BITS) {
            return DELTA_AS_32_BITS;
        } else {
            return DELTA_TOO_LARGE;
        }
    }
    
    private byte getDeltaBitCount(byte deltaType) {
        switch (deltaType) {
           case DELTA_AS_4_BITS:
              // A 4-bit size shifts all later values to half-byte positions, which putValue and
              // getValue handle.
              return 4; // not a multiple of 8
            case DELTA_AS_8_BITS:
                return 8;
            case DELTA_AS_12_BITS:
                return 12;
            case DELTA_AS_16_BITS:
                return 16;
            case DELTA_AS_20_BITS:
                return 20;
            case DELTA_AS_24_BITS:
                return 24;
            case DELTA_AS_28_BITS:
                return 28;
            case DELTA_AS_32_BITS:
                return 32;
            default:
                return 0;
        }
    }
    
    private short encodeFirstPair() throws USA_SegmentCompressionException {
            // Both offsets of the first pair share one x size and one y size, taken from the
            // larger magnitude.
            long maxXDelta = max(Math.abs(m_offsets[0].getX()), Math.abs(m_offsets[1].getX()));
            long maxYDelta = max(Math.abs(m_offsets[0].getY()), Math.abs(m_offsets[1].getY()));
            
            byte XDeltaStorage = getDeltaType(maxXDelta);
            byte YDeltaStorage = getDeltaType(maxYDelta);
        
            if(XDeltaStorage != DELTA_TOO_LARGE &&
                YDeltaStorage != DELTA_TOO_LARGE) {
                //Put the x code in bits 3-5 and the y code in bits 0-2
                short returnValue = (short)((short)(XDeltaStorage << 3) | (short)YDeltaStorage);  
                // For example x code 1 and y code 2 give 0b001010 = 10.
                return returnValue;
            } else {
                throw new USA_SegmentCompressionException("First pair does not conform to compression scheme.");
            }
    }
    
    
    private byte encodeOtherPoints() throws USA_SegmentCompressionException {
        // With two points there are no further offsets, so bits 10-15 of the mask stay 0.
        if(m_numPoints < 3) {
            return 0;
        } else {
            // The loop always runs at least once here, so the Long.MIN_VALUE start is always
            // replaced.
            long maxXDelta = Long.MIN_VALUE;
            long maxYDelta =  Long.MIN_VALUE;
            
            for(int i = 2; i < m_offsets.length; ++i) {
                maxXDelta = max(Math.abs(m_offsets[i].getX()), maxXDelta);
                maxYDelta = max(Math.abs(m_offsets[i].getY()), maxYDelta);
            }
            
            byte XDeltaStorage = getDeltaType(maxXDelta);
            byte YDeltaStorage = getDeltaType(maxYDelta);
            
            if(XDeltaStorage != DELTA_TOO_LARGE &&
                YDeltaStorage != DELTA_TOO_LARGE) {
                //Put the x code in bits 3-5 and the y code in bits 0-2
                byte returnValue = (byte)((byte)(XDeltaStorage << 3) | YDeltaStorage);  
                return returnValue;
           } else {
                throw new USA_SegmentCompressionException("Other points do not conform to compression scheme.");
            }
        }
    }
    
    /**
    * Called by the write() method, this scans the data and
    * places the point information into the m_mask.
    */
    private void enocodePointInfo() throws USA_SegmentCompressionException 
    {

        byte pointCountInfo = encodePointCount();
        short firstPairInfo = encodeFirstPair();
        byte otherPointsInfo = encodeOtherPoints();


        //otherPointsInfo goes to bits 10-15, firstPairInfo to bits 4-9,
        //the point count info to bits 0-3

        m_mask = (otherPointsInfo << 10) | (firstPairInfo << 4) | pointCountInfo;

    }
    
    private byte decodePointCount() {
        return (byte)(m_mask & 0xf);
    }
    
    private byte decodeFirstPair() {
        return (byte)((m_mask >> 4) & 0x3f);
    }
    
    private byte decodeOtherPointsInfo() {
        return (byte)((m_mask >> 10) & 0x3f);
    }
    
    
    private void fillDataByteArray(byte firstPairInfo, byte otherPointsInfo)
    {
        //Get the first pair information
         int firstPairXNumBits = getDeltaBitCount((byte)(firstPairInfo >> 3));
         int firstPairYNumBits = getDeltaBitCount((byte)(firstPairInfo & 7));

        //Starting at bit 0, write the x and y offsets of the first point,
        //then the x and y offsets of the second point.
        putValue(m_data, m_offsets[0].getX(), 0, firstPairXNumBits);
        putValue(m_data, m_offsets[0].getY(), firstPairXNumBits, firstPairYNumBits);
        putValue(m_data, m_offsets[1].getX(), firstPairXNumBits + firstPairYNumBits, firstPairXNumBits);
        putValue(m_data, m_offsets[1].getY(), 2*firstPairXNumBits + firstPairYNumBits, firstPairYNumBits);

        // if there are more than two points, then write out the offsets for the rest of the points
        if(m_numPoints > 2)
        {
            //Start the writing of the third on. 
            int start = 2 * (firstPairXNumBits + firstPairYNumBits);
            int otherXNumBits = getDeltaBitCount((byte)(otherPointsInfo >> 3));
            int otherYNumBits = getDeltaBitCount((byte)(otherPointsInfo & 7));

            for(int i = 2; i < m_offsets.length; ++i)
            {
                putValue(m_data, m_offsets[i].getX(), start,otherXNumBits);
                putValue(m_data, m_offsets[i].getY(), start + otherXNumBits, otherYNumBits);
                start += otherXNumBits + otherYNumBits;
            }
        }
    }

    private int getPointCount(DataInput in) throws IOException
    {
        byte decodedPointCount = decodePointCount();

        if(decodedPointCount == BYTE_POINT_COUNT)
        {
            return in.readUnsignedByte();
        }
        else if(decodedPointCount == SHORT_POINT_COUNT)
        {
            return in.readUnsignedShort();
        }
        else
        {
            return decodedPointCount;
        }
    }

    private int computeTotalBytes(int totalPoints, byte firstPairInfo, byte otherPointsInfo)
    {
        // Starts at 4 bits so a trailing half byte rounds up; for example 2*(4+4)=16 plus 4 gives
        // 20 bits, or 2 bytes.
        long totalBits = 4;

        long firstPairXBits = getDeltaBitCount((byte)(firstPairInfo >> 3));
        long firstPairYBits = getDeltaBitCount((byte)(firstPairInfo & 7));
       
        //add the bits for the first two points.
        totalBits += 2*(firstPairXBits + firstPairYBits);
        
        if(totalPoints > 2)
        {
            int otherPoints = totalPoints - 2;
            long otherXBits = getDeltaBitCount((byte)(otherPointsInfo >> 3));
            long otherYBits = getDeltaBitCount((byte)(otherPointsInfo & 7));

            //add the deltas for each remaining point
            totalBits += (otherPoints * (otherXBits + otherYBits));

        }

        return (int)(totalBits / 8);

    }

    public void write(DataOutput out) throws IOException 
    {
        // Offsets, the mask and the data length all come from the current points, so this order is
        // required.
        computeOffsets();
        
        enocodePointInfo();

        //The mask tells the reader how the rest of the data is laid out.
        out.writeShort(m_mask&0xffff);

        byte encodedPointCount = decodePointCount();
        byte firstPairInfo = decodeFirstPair();
        byte otherPointsInfo = decodeOtherPointsInfo();

        //Point counts above 15 follow the mask as a byte or a short
        if(encodedPointCount == 0)
        {
            // writeByte keeps only the low 8 bits, which is enough for counts of 16..255.
            out.writeByte(m_numPoints);
        }
        else if(encodedPointCount == 1)
        {
            out.writeShort(m_numPoints);
        }

        // The byte count is derived only from the mask and count, so read() computes the same
        // length.
        m_data = new byte[computeTotalBytes(m_numPoints, firstPairInfo, otherPointsInfo)];
        fillDataByteArray(firstPairInfo, otherPointsInfo);

        for(int i = 0; i < m_data.length; ++i)
        {
            out.writeByte(m_data[i]);
        }
    }
    
    private void recreateOffsets()
    {
        //Get the first pair Info
        int firstPairXNumBits = getDeltaBitCount((byte)(m_firstPairInfo >> 3));
        int firstPairYNumBits = getDeltaBitCount((byte)(m_firstPairInfo & 7));

        //Just allocate an array
        m_offsets = new LongPoint[m_numPoints];
        
        //Read the x,y offsets for the first and 2nd points, starting at bit 0.
        m_offsets[0] = new LongPoint( getValue(m_data, 0, firstPairXNumBits), getValue(m_data, firstPairXNumBits, firstPairYNumBits));
        // Same bit positions as fillDataByteArray uses for the second point's offsets.
        m_offsets[1] = new LongPoint( getValue(m_data, firstPairXNumBits + firstPairYNumBits, firstPairXNumBits), getValue(m_data, firstPairYNumBits +2*firstPairXNumBits, firstPairYNumBits));

        //If we have more than two points, read the remainder in a similar fashion
        if(m_numPoints > 2)
        {
            //Start the reading of the third on. 
            int start = 2 * (firstPairXNumBits + firstPairYNumBits);

            int otherXNumBits = getDeltaBitCount((byte)(m_otherPointsInfo >> 3));
            int otherYNumBits = getDeltaBitCount((byte)(m_otherPointsInfo & 7));
            
            // Must step the bit position exactly as fillDataByteArray did.
            for(int i = 2; i < m_numPoints; ++i)
            {
                m_offsets[i] = new LongPoint( getValue(m_data, start, otherXNumBits), getValue(m_data, start + otherXNumBits, otherYNumBits));
               
                start += otherXNumBits + otherYNumBits;
            }
        }
    }
    
    public void read(DataInput in) throws IOException {        
        
        // Stays 16 bits wide to match writeShort in write().
        m_mask = in.readUnsignedShort();
        
        // Must follow the mask, since the optional count byte or short comes next in the stream.
        m_numPoints = (short)getPointCount(in);  

        m_firstPairInfo = decodeFirstPair();
        m_otherPointsInfo = decodeOtherPointsInfo();
        
        int totalBytes = computeTotalBytes(m_numPoints, m_firstPairInfo, m_otherPointsInfo);

        // Only the raw bytes are kept here; offsets and points are decoded lazily by convert().
        m_data = DataInputUtilities.readByteArray(in, totalBytes);        
        m_offsets = null;
    }
    /**
    * Returns the LOWER half of the input byte as a byte.
    * This will always be an unsigned 4-bit number.
    */
    private byte getUnsignedLowHalf(byte b)
    {
        return (byte)(b  & 0xf);
    }
    
    /**
    * Returns the UPPER half of the input byte as a byte.
    * This will always be an unsigned 4-bit number.
    */
    private byte getUnsignedHighHalf(byte b)
    {

        return (byte)((b >> 4) & 0xf);
    }
    
    /**
    * Puts the low bitLength bits of a value, most significant first, into the
    * array starting at startBit.  We assume the bits have been zeroed out
    * before the start.
    */
    private void putValue(byte[] bytes, long value, int startBit, int bitLength)
    {
        // Every bit count here is a multiple of 4, so a value starts either on a byte or on a half
        // byte.
        boolean byteBoundary = startBit % 8 == 0;
        boolean byteLength = bitLength % 8 == 0;
        
        int start = startBit/8;
        int limit = bitLength / 8;
        
        if(byteBoundary)
        {

            if(byteLength)
            {
            //putting things in the right bit places is easy.
                for(int i = limit; i > 0; --i)
                {
                    // Big-endian: for example 16 bits of 0x1234 at byte 0 give 0x12 then 0x34.
                    bytes[start + limit - i] = (byte)((value >> (8*(i-1))) & 0xff);
                } 
            }
            else
            {
                //Whole bytes are split across nibbles, the leading nibble
                //goes into the high half of the first byte.
                for(int i = limit; i > 0; --i)
                {
                    byte b = (byte)((value >> (8*(limit -i))) & 0xff);
                    byte low = getUnsignedLowHalf(b);
                    byte high = getUnsignedHighHalf(b);
                    bytes[start + i] |= (low << 4);
                    bytes[start + i  - 1]|= (high);
                }
                // The top nibble of the value, needed for lengths like 12 bits that are not whole
                // bytes.
                bytes[start] |= ((getUnsignedLowHalf((byte) (value >> (8*limit)))) << 4);                
            }     
        } 
        else 
        {
            //The value starts in the low nibble of a byte.
            if(byteLength)
            {
                for(int i = limit; i > 0; --i)
                {
                    byte b = (byte)((value >> (8*(limit -i))) & 0xff);
                    byte low = getUnsignedLowHalf(b);
                    byte high = getUnsignedHighHalf(b);
                    bytes[start + i] |= (low << 4);
                    bytes[start + i  - 1]|= (high);
                }
            }
            else
            {
                //Whole bytes line up; the leading nibble goes into the
                //low half of the first byte.
                for(int i = limit; i > 0; --i)
                {
                    bytes[start + i] = (byte)((value >> (8*(limit -i))) & 0xff);
                }
                
                bytes[start] |= ((getUnsignedLowHalf((byte) (value >> (8*limit)))));  
            }
        }
    }
    
    /**
    * Retrieve bit values from an offset, where the offset is the number of
    * starting bits from zero in the array
    */
    private long getValue(byte[] bytes, int startBit, int bitLength)
    {
        boolean byteBoundary = startBit % 8 == 0;        
        boolean byteLength = bitLength % 8 == 0;
        
        int start = startBit/8;      
        // An 8 byte buffer rebuilt big-endian so the value sits in its low end.
        byte[] temp = new byte[8];
        int limit = 0;
        byte t;

        if(byteBoundary)
        {
            //byte boundary alignment is easily dealt with
            //as it does not involve any bit manipulation
            if(byteLength)
            {
                //place the bytes so that the value begins
                //in position 8 - size in bytes
                limit = 8 - (bitLength / 8);
                
                for(int i = 7; i > limit; i--)
                {
                   temp[i] = bytes[start + (i - limit)];
                }                  
                //Leading byte keeps its sign
                temp[limit] = bytes[start];
            }
            //The length is not a whole number of bytes
            else
            {
                //change over the literal array.  This includes the hi/low
                //nibble swap
                limit = 7 - (bitLength /8);
                   for(int i = 7; i > limit; --i)
                {
                    //Swap out the hi/low nibble stuff     
                    temp[i] = getUnsignedHighHalf(bytes[start + (i - limit)]);                                     
                    temp[i] |= (getUnsignedLowHalf(bytes[start + (i - limit) - 1])<<4);
                }
                //set last one with sign extension
                t = getUnsignedHighHalf(bytes[start]);
                if((t & 0x8) != 0) 
                {
                   // Sign-extends the 4-bit leading nibble, so for example 0xF becomes -1.
                   t |= 0xf0;
                }
                temp[limit] = t;
            }
        }
        //The value starts in the middle of a byte
        else 
        {
            if(byteLength)
            {
                limit = 8 - (bitLength /8);
                for(int i = 7; i > limit; --i)
                {
                    //Swap out the hi/low nibble stuff
                    temp[i] = getUnsignedHighHalf(bytes[start + (i - limit + 1)]);                                        
                    temp[i] |= (getUnsignedLowHalf(bytes[start + (i - limit)])<<4);
                }
                //Swap out the hi/low nibble stuff
                t = getUnsignedLowHalf(bytes[start]);
                t <<= 4;
                temp[limit] = (byte) (t | getUnsignedHighHalf(bytes[start+1]));                                                        
            }
            //The length is not a whole number of bytes
            else 
            {
                limit = 7 - (bitLength /8);
                for(int i = 7; i > limit; --i)
                {
                    temp[i] = bytes[start + (i - limit)];
                }
                //set last one with sign extension
                t = getUnsignedLowHalf(bytes[start]);
                if((t & 0x8) != 0) 
                {
                   t |= 0xf0;
                }
                temp[limit] = t;            
            }
        }
            //assemble the value from the end; only the leading byte
            //is sign extended.
            long value = 0;
            
            for(int i = 7; i > limit; --i)
            {               
                value |= (long)(temp[i] & 0xff)<<(8*(7-i));
            }
            // The leading byte is not masked, so its sign carries into the upper bits of the long.
            value |= (long)(temp[limit])<<(8*(7-limit));

            return value;
    }
    
    
    
    
}
