/*
 * Packs a polyline of DirectPosition coordinates into a compact bit stream and unpacks it again.
 * Each axis is scaled by its own power of ten into longs. The first point is stored relative to an
 * optional origin, or as is when there is none. The second point is stored as its difference from
 * the first, and each later point as the error of a straight-line prediction from the two points
 * before it. write derives these offsets, then emits a 16-bit mask holding the point count and the
 * bit width of each group, then the bit-packed data. read loads the mask and raw bytes, and
 * convert rebuilds offsets, longs and doubles from them. Neither scale nor origin is in the
 * stream, so a reader needs setPow10 and then setOrigin with the writer's values before convert.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongPoint;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class NoModCompressedSegment implements ICompressedSegment 
{
    /**
     * Bits 0-3 hold the point count code, bits 4-9 the first-pair width info and bits 10-15 the
     * other-points width info; it is written and read as an unsigned 16-bit value.
     */
    private int                            m_mask = 0;
    private short                          m_numPoints;
    private byte                           m_xPow10;
    private byte                           m_yPow10;
    /**
     * 10 raised to m_xPow10, for example 100 for a power of 2; coordinates are multiplied by it on
     * the way in and divided by it on the way out.
     */
    private long                           m_xFactor;
    private long                           m_yFactor;
    /**
     * Scaled integer coordinates; filled from the constructor's points for writing, or rebuilt by
     * recreateLongPoints for reading.
     */
    private LongPoint                      m_longPnts[];
    /**
     * One entry per point: origin difference, first difference, then prediction errors; null after
     * read until convert decodes m_data.
     */
    private LongPoint                      m_offsets[];
    /**
     * Bit-packed offsets with no header; allocated zeroed by write before filling, or taken whole
     * from the stream by read.
     */
    private byte                           m_data[];
    /**
     * Reference point in scaled units; when null, the first point is stored absolutely.
     */
    private LongPoint                      m_origin; 
    
    // used by read
    private byte                           m_firstPairInfo;
    private byte                           m_otherPointsInfo;
    
    /**
     * A magnitude below 1 << (n-1) fits an n-bit two's complement field; for example MAX_4_BITS is
     * 8, so magnitudes 0 to 7 take 4 bits and 8 moves up to 8 bits.
     */
    private static final long MAX_4_BITS  = 1 << 3;
    private static final long MAX_8_BITS  = 1 << 7;
    private static final long MAX_12_BITS = 1 << 11;
    private static final long MAX_16_BITS = 1 << 15;
    private static final long MAX_20_BITS = 1 << 19;
    private static final long MAX_24_BITS = 1 << 23;
    private static final long MAX_28_BITS = 1 << 27;
    private static final long MAX_32_BITS = 1L << 31;
    
    /**
     * Each width code fits in 3 bits and stands for 4 * (code + 1) bits; DELTA_TOO_LARGE makes the
     * encoders throw.
     */
    private static final byte DELTA_TOO_LARGE   = -1;
    private static final byte DELTA_AS_4_BITS   = 0;
    private static final byte DELTA_AS_8_BITS   = 1;
    private static final byte DELTA_AS_12_BITS  = 2;
    private static final byte DELTA_AS_16_BITS  = 3;
    private static final byte DELTA_AS_20_BITS  = 4;
    private static final byte DELTA_AS_24_BITS  = 5;
    private static final byte DELTA_AS_28_BITS  = 6;
    private static final byte DELTA_AS_32_BITS  = 7;
    
    /**
     * These two values in the mask's low nibble mean the real count follows the mask as a byte or
     * a short.
     */
    private static final byte BYTE_POINT_COUNT  = 0;
    private static final byte SHORT_POINT_COUNT = 1;
    
    /** largest point count that fits in the low 4 bits of the mask */
    private static final byte MAX_INTERNAL_POINT_COUNT = 0xf;

    /**
     * No points and both factors 1; a segment built this way is meant to be filled by read.
     */
    public NoModCompressedSegment()
    {
        this(null, (byte) 0, (byte) 0);
    }
    
    /**
     * The factors stay at 1 here, so setPow10 must be called afterwards for convert to return the
     * original scale.
     */
    public NoModCompressedSegment( byte[] data ) throws IOException
    {
        this();
        ByteArrayInputStream btIn = new ByteArrayInputStream(data);
        read( new DataInputStream(btIn) );
    }
    
    public NoModCompressedSegment( DirectPosition[] pnts, byte xPow10, byte yPow10 )
    {
        m_xPow10 = xPow10;
        m_yPow10 = yPow10;
        
        // A power of 0 gives factor 1 directly; a power of 3 gives 1000.
        if (m_xPow10 != 0) {
            m_xFactor = (long) Math.pow( 10.0, (double) m_xPow10 );
        }
        else {
            m_xFactor = 1;
        }
        if (m_yPow10 != 0) {
            m_yFactor = (long) Math.pow( 10.0, (double) m_yPow10 );
        }
        else {
            m_yFactor = 1;
        }

        m_longPnts = convertToLongPoints( pnts );
        if (m_longPnts == null) {
            m_numPoints = 0;
            m_offsets = null;
        }
        else { 
            // m_numPoints is a short and the mask can only carry a count up to an unsigned short.
            if (m_longPnts.length > Short.MAX_VALUE) {
                throw new RuntimeException("Too many points to compress, found " + m_longPnts.length + " points, can only compress " + Short.MAX_VALUE);
            }    
            m_numPoints = (short) m_longPnts.length;
        }
        m_origin = null;
    }

    /**
     * The factors are taken as given, not computed from the powers, and points already converted
     * to longs are not rescaled; call before setOrigin, which uses the factors.
     */
    public void setPow10( byte xPow10, byte yPow10, long xFactor, long yFactor )
    {
        m_xPow10 = xPow10;
        m_yPow10 = yPow10;
        m_xFactor = xFactor;
        m_yFactor = yFactor;
    }
    
    @Override
    public void setOrigin( DirectPosition origin )
    {
        // A null origin leaves any earlier origin in place.
        if (origin != null) {
            long x = CompressedSegment.convertDoubleToLongAndRound( origin.getX(), m_xFactor );
            long y = CompressedSegment.convertDoubleToLongAndRound( origin.getY(), m_yFactor );
            m_origin = new LongPoint( x, y );
        }
    }

    /**
     * Converts the contents of this segment back into an array of <code>DirectPosition</code>s.
     * @return the array of <code>DirectPosition</code>s. 
     */
    @Override
    public DirectPosition[] convert()
    {
        // Decodes m_data into offsets if needed, then rebuilds the long points and scales them
        // back to doubles.
        recreateLongPoints();
        return convertToPoints();
    }

    @Override
    public short getNumberPoints() {
		return m_numPoints;
	}
    
    /**
     * Returns the X factor (10^positive number); ie 100
     */
    @Override
    public long getXFactor() {
		return m_xFactor;
	}

    /**
     * Returns the Y factor(10^positive number); ie 1000
     */
    @Override
	public long getYFactor() {
		return m_yFactor;
	}

	/**
	 * A single point becomes two entries sharing one LongPoint, so its second offset is (0,0) and
	 * every encoded segment has the first pair it needs; null or empty input returns null.
	 */
	private LongPoint[] convertToLongPoints( DirectPosition[] points ) 
    {
        LongPoint longPnts[];
        if ((points==null) || (points.length==0)) {
        	return null;
        } else {
        	if (points.length == 1) {
        		longPnts = new LongPoint[2];
        	} else {
        		longPnts = new LongPoint[points.length];
        	}
        }
        for (int i=0; i<points.length; i++) {
            long newX = CompressedSegment.convertDoubleToLongAndRound(points[i].getX(), m_xFactor);
            long newY = CompressedSegment.convertDoubleToLongAndRound(points[i].getY(), m_yFactor);
            longPnts[i] = new LongPoint( newX, newY );
        }
        if (points.length == 1) {
        	longPnts[1]= longPnts[0];
        }
        return longPnts;
    }
    
    /**
     * Inverse of computeOffsets: each point is recovered as the prediction minus its stored
     * offset, so points must be rebuilt strictly in order.
     */
    private void recreateLongPoints()
    {
        if (m_offsets == null) {
            recreateOffsets();
        }
        m_longPnts = new LongPoint[m_numPoints];

        if (m_origin != null) {
            // Offset 0 was stored as origin minus first point, so subtracting it from the origin
            // restores the point.
            m_longPnts[0] = new LongPoint( m_origin.getX() - m_offsets[0].getX(), m_origin.getY() - m_offsets[0].getY() );   
        }
        else {
            m_longPnts[0] = new LongPoint( m_offsets[0].getX(), m_offsets[0].getY() );
        }
        m_longPnts[1] = new LongPoint( m_longPnts[0].getX() - m_offsets[1].getX(), m_longPnts[0].getY() - m_offsets[1].getY() );
        
        // For example, with points (10,0) and (12,1) the prediction is (14,2); a stored offset of
        // (-1,-1) gives (15,3).
        for (int i=2; i<m_numPoints; i++) {
            long currentXDelta = computeDelta( m_longPnts[i-2].getX(), m_longPnts[i-1].getX() );
            long currentYDelta = computeDelta( m_longPnts[i-2].getY(), m_longPnts[i-1].getY() );
            
            long probableXCoord = m_longPnts[i-1].getX() - currentXDelta;
            long probableYCoord = m_longPnts[i-1].getY() - currentYDelta;
            
            m_longPnts[i] = new LongPoint( probableXCoord - m_offsets[i].getX(), probableYCoord - m_offsets[i].getY() ); 
        }
    }
    
    private DirectPosition[] convertToPoints()
    {
        // Sized from m_longPnts, which after decoding has m_numPoints entries.
        DirectPosition[] points = new DirectPosition[m_longPnts.length];
        for (int i=0; i<m_longPnts.length; i++) {
            double newX = ((double) m_longPnts[i].getX())/((double) m_xFactor);
            double newY = ((double) m_longPnts[i].getY())/((double) m_yFactor);
            points[i] = new DirectPosition( newX, newY );
        }
        return points; 
    }
    
    /**
     * For example, 300 points give SHORT_POINT_COUNT, 20 give BYTE_POINT_COUNT and 9 are stored as
     * 9 in the mask itself.
     */
    private byte encodePointCount() throws SegmentCompressionException
    {
        if (m_numPoints > 0xff) {
            return SHORT_POINT_COUNT;
        }
        else if (m_numPoints > 0xf) {
            return BYTE_POINT_COUNT;
        }
        else {
            return (byte) m_numPoints;
        }
    }
    
    // returns a delta.  This is just a subtraction for a delta segment
    // but may be something more complex for other delta encodings.
    private long computeDelta( long coord1, long coord2 )
    {
        return coord1 - coord2;
    }
    
    /**
     * Worked example with no origin: points (10,0),(12,1),(15,3) give offsets (10,0), (-2,-1), and
     * for the third point the prediction (14,2) minus (15,3), that is (-1,-1).
     */
    private void computeOffsets()
    {
        m_offsets = new LongPoint[m_longPnts.length];
        
        if (m_origin != null) {
            m_offsets[0] = new LongPoint(computeDelta( m_origin.getX(), m_longPnts[0].getX() ), computeDelta( m_origin.getY(), m_longPnts[0].getY() )); 
        }
        else {
            m_offsets[0] = new LongPoint( m_longPnts[0].getX(), m_longPnts[0].getY() ); 
        }
        m_offsets[1] = new LongPoint(computeDelta( m_longPnts[0].getX(), m_longPnts[1].getX() ), computeDelta( m_longPnts[0].getY(), m_longPnts[1].getY() )  ); 
        for (int i=2; i<m_longPnts.length; i++) {
            long currentXDelta = computeDelta( m_longPnts[i-2].getX(), m_longPnts[i-1].getX() );
            long currentYDelta = computeDelta( m_longPnts[i-2].getY(), m_longPnts[i-1].getY() );
        
            // Same as 2 * previous - one before, a straight-line continuation of the last step.
            long probableXCoord = m_longPnts[i-1].getX() - currentXDelta;
            long probableYCoord = m_longPnts[i-1].getY() - currentYDelta;
        
            long actualXDelta = computeDelta( probableXCoord, m_longPnts[i].getX() ); 
            long actualYDelta = computeDelta( probableYCoord, m_longPnts[i].getY() ); 

            m_offsets[i] = new LongPoint( actualXDelta, actualYDelta );
        }        
    }
    
    private long max( long x, long y )
    {
        if (x > y) {
            return x;
        }
        else 
            return y;
    }
    
    /**
     * Expects a non-negative magnitude and returns the smallest width code whose signed field
     * holds it.
     */
    private byte getDeltaType( long delta )
    {
        if (delta < MAX_4_BITS) {
            return DELTA_AS_4_BITS;
        }
        else if (delta < MAX_8_BITS) {
            return DELTA_AS_8_BITS;
        }
        else if (delta < MAX_12_BITS) {
            return DELTA_AS_12_BITS;
        }
        else if (delta < MAX_16_BITS) {
            return DELTA_AS_16_BITS;
        }
        else if (delta < MAX_20_BITS) {
            return DELTA_AS_20_BITS;
        }
        else if (delta < MAX_24_BITS) {
            return DELTA_AS_24_BITS;
        }
        else if (delta < MAX_28_BITS) {
            return DELTA_AS_28_BITS;
        }
        else if (delta < MAX_32_BITS) {
            return DELTA_AS_32_BITS;
        }
        else {
            return DELTA_TOO_LARGE;
        }
    }
    
    /**
     * Width code 0 maps to 4 bits and each step adds 4; any other code gives 0.
     */
    private byte getDeltaBitCount( byte deltaType )
    {
        switch (deltaType) {
        case DELTA_AS_4_BITS:
            return 4;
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
    
    /**
     * One width per axis covers both offsets 0 and 1; in the example above x takes max(10,2)=10,
     * which needs 8 bits (code 1), and y takes max(0,1)=1, which needs 4 bits (code 0), so the
     * result is 8.
     */
    private short encodeFirstPair() throws SegmentCompressionException
    {
        long maxXDelta = max( Math.abs( m_offsets[0].getX() ), Math.abs( m_offsets[1].getX() ) );
        long maxYDelta = max( Math.abs( m_offsets[0].getY() ), Math.abs( m_offsets[1].getY() ) );

        byte XDeltaStorage = getDeltaType( maxXDelta );
        byte YDeltaStorage = getDeltaType( maxYDelta );

        if (XDeltaStorage == DELTA_TOO_LARGE || YDeltaStorage == DELTA_TOO_LARGE) {
            throw new SegmentCompressionException( "First pair does not conform to compression scheme." );
        }

        // X width code in bits 3-5, Y width code in bits 0-2.
        return (short) ((XDeltaStorage << 3) | YDeltaStorage);
    }
    
    private byte encodeOtherPoints() throws SegmentCompressionException
    {
        // Two points have no further offsets, so 0 is returned and no bits are reserved for them.
        if (m_numPoints < 3) {
            return 0;
        }
        // Starting at the smallest long lets the first absolute value always win the comparison.
        long maxXDelta = Long.MIN_VALUE;
        long maxYDelta = Long.MIN_VALUE;
        
        for (int i=2; i<m_offsets.length; i++) {
            maxXDelta = max( Math.abs( m_offsets[i].getX() ), maxXDelta );
            maxYDelta = max( Math.abs( m_offsets[i].getY() ), maxYDelta );
        }
        
        byte XDeltaStorage = getDeltaType( maxXDelta );
        byte YDeltaStorage = getDeltaType( maxYDelta );

        if (XDeltaStorage == DELTA_TOO_LARGE || YDeltaStorage == DELTA_TOO_LARGE) {
            throw new SegmentCompressionException( "Other points do not conform to compression scheme." );
        }

        return (byte) ((XDeltaStorage << 3) | YDeltaStorage);
    }
    
    private void enocodePointInfo() throws SegmentCompressionException
    {
        byte pointCountInfo = encodePointCount();
        short firstPairInfo = encodeFirstPair();
        byte  otherPointsInfo = encodeOtherPoints();

        // In the running example, other info 0, first pair 8 and count 3 give 0 << 10 | 8 << 4 | 3
        // = 131.
        m_mask = (otherPointsInfo << 10) | (firstPairInfo << 4) | pointCountInfo;
    }
    
    private byte decodePointCount()
    {
        return ((byte) (m_mask & 0xf));
    }
    
    private byte decodeFirstPair()
    {
        return ((byte) ((m_mask >> 4) & 0x3f));
    }

    private byte decodeOtherPointsInfo()
    {
        return ((byte) ((m_mask >> 10) & 0x3f));
    }
    
    /**
     * Layout: offset 0 X, offset 0 Y, offset 1 X, offset 1 Y, then X and Y of each later offset,
     * MSB first with no gaps; putValue ORs nibbles in, so m_data must start zeroed.
     */
    private void fillDataByteArray( byte firstPairInfo, byte otherPointsInfo )
    {
        int firstPairXNumBits = getDeltaBitCount( (byte) (firstPairInfo >> 3) );
        int firstPairYNumBits = getDeltaBitCount( (byte) (firstPairInfo & 0x7) );
        
        putValue( m_data, m_offsets[0].getX(), 0, firstPairXNumBits );
        putValue( m_data, m_offsets[0].getY(), firstPairXNumBits, firstPairYNumBits );
        putValue( m_data, m_offsets[1].getX(), firstPairXNumBits+firstPairYNumBits, firstPairXNumBits );
        putValue( m_data, m_offsets[1].getY(), 2*firstPairXNumBits+firstPairYNumBits, firstPairYNumBits );

        if (m_numPoints > 2) {
            // The first pair takes twice the sum of its two widths, so the remaining offsets start
            // right after it.
            int start = 2 * (firstPairXNumBits+firstPairYNumBits);
            int otherXNumBits = getDeltaBitCount( (byte) (otherPointsInfo >> 3) );
            int otherYNumBits = getDeltaBitCount( (byte) (otherPointsInfo & 0x7) );
            
            for (int i=2; i<m_offsets.length; i++) {
                putValue( m_data, m_offsets[i].getX(), start, otherXNumBits );
                putValue( m_data, m_offsets[i].getY(), start+otherXNumBits, otherYNumBits );
                start = start+otherXNumBits+otherYNumBits;
            }
        }    
    }
 
    private int getPointCount( DataInput in ) throws IOException {
        // 0 and 1 mean the count follows in the stream as a byte or a short;
        // any other value is the point count itself.
        byte decodedPointCount = decodePointCount();
        if (decodedPointCount == BYTE_POINT_COUNT) {
        	return in.readUnsignedByte();
        } else if (decodedPointCount == SHORT_POINT_COUNT) {
        	return in.readUnsignedShort();
        }
        return decodedPointCount;
    }
    
    /**
     * Every width is a multiple of 4 bits, so adding 4 before dividing by 8 rounds up to whole
     * bytes; for example 3 points with widths 8/4 and 4/4 give 4 + 24 + 8 = 36, that is 4 bytes
     * for 32 data bits.
     */
    private int computeTotalBytes( int totalPoints, byte firstPairInfo, byte otherPointsInfo ) 
    {
        long firstPairXBits = getDeltaBitCount( (byte) (firstPairInfo >> 3) );
        long firstPairYBits = getDeltaBitCount( (byte) (firstPairInfo & 0x7) );
        long totalBits = 4; // room for 4 bits for the point count.
        totalBits += 2 * (firstPairXBits+firstPairYBits);
        
        if (totalPoints>2) {
            int otherPoints = totalPoints-2;
            long otherXBits = getDeltaBitCount( (byte) (otherPointsInfo >> 3) );
            long otherYBits = getDeltaBitCount( (byte) (otherPointsInfo & 0x7) );
            
            totalBits += (otherPoints * (otherXBits+otherYBits));
        }
        return (int)(totalBits/8);
    }
    
    /**
     * Offsets and the mask are derived fresh on each call from m_longPnts and m_origin, so
     * setOrigin must come before write.
     */
    @Override
    public void write( DataOutput out ) throws IOException
    {
        computeOffsets();
        enocodePointInfo();
        out.writeShort( m_mask );
        
        // the point count follows the mask unless it fits
        // in the low 4 bits of the mask.
        byte encodedPointCount = decodePointCount();
        byte firstPairInfo = decodeFirstPair();
        byte otherPointsInfo = decodeOtherPointsInfo();
        
        if (encodedPointCount == BYTE_POINT_COUNT) {
        	// writeByte and writeShort keep only the low 8 or 16 bits, which the reader takes back
        	// as unsigned.
        	out.writeByte( m_numPoints );
        } else if (encodedPointCount == SHORT_POINT_COUNT) {
        	out.writeShort( m_numPoints );
        }               
        // The new zeroed array must exist before fillDataByteArray ORs values into it.
        m_data = new byte[ computeTotalBytes( m_numPoints, firstPairInfo, otherPointsInfo) ];
        fillDataByteArray( firstPairInfo, otherPointsInfo );
        for (int i=0; i<m_data.length; i++) {
            out.writeByte( m_data[i] );
        }
    }
   
    /**
     * Same bytes as write, collected in memory; the byte[] constructor reads them back.
     */
    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream btOut = new ByteArrayOutputStream();
        write( new DataOutputStream( btOut ) );
        return btOut.toByteArray();
    }
    
    /**
     * Reads the packed fields in the order fillDataByteArray wrote them, using the widths kept by
     * read.
     */
    private void recreateOffsets()
    {
        int firstPairXNumBits = getDeltaBitCount( (byte) (m_firstPairInfo >> 3) );
        int firstPairYNumBits = getDeltaBitCount( (byte) (m_firstPairInfo & 0x7) );

        m_offsets = new LongPoint[m_numPoints];
        m_offsets[0] = new LongPoint( getValue( m_data, 0, firstPairXNumBits ), getValue( m_data, firstPairXNumBits, firstPairYNumBits ) );
        m_offsets[1] = new LongPoint( getValue( m_data, firstPairXNumBits+firstPairYNumBits, firstPairXNumBits ), getValue( m_data, firstPairYNumBits+2*firstPairXNumBits, firstPairYNumBits ) );
             
        if (m_numPoints>2) {
            int start = 2 * (firstPairXNumBits+firstPairYNumBits);
            int otherXNumBits = getDeltaBitCount( (byte) (m_otherPointsInfo >> 3) );
            int otherYNumBits = getDeltaBitCount( (byte) (m_otherPointsInfo & 0x7) );
            
            for (int i=2; i<m_numPoints; i++) {
                m_offsets[i] = new LongPoint( getValue( m_data, start, otherXNumBits ), getValue( m_data, start+otherXNumBits, otherYNumBits ) );
                start = start+otherXNumBits+otherYNumBits;
            }
        }    
    }

    /**
     * Only the count, widths and raw bytes are loaded here; decoding is deferred to convert.
     */
    @Override
    public void read( DataInput in ) throws IOException
    {
        m_mask = in.readUnsignedShort();
        m_numPoints = (short) getPointCount(in);
        
        m_firstPairInfo = decodeFirstPair();
        m_otherPointsInfo = decodeOtherPointsInfo();
        
        int totalBytes = computeTotalBytes( m_numPoints, m_firstPairInfo, m_otherPointsInfo );
        m_data = DataInputUtilities.readByteArray( in, totalBytes );
        // Clearing the offsets makes convert decode the new m_data instead of reusing offsets from
        // an earlier write or read.
        m_offsets = null;
    }
    
    private byte getUnsignedLowHalf( byte b )
    {
        return (byte) (b & 0xf);
    }
    
    private byte getUnsignedHighHalf( byte b )
    {
        return (byte) ((b >> 4) & 0xf);
    }
    
    /**
     * Writes the low bitLength bits of value big-endian starting at startBit; both start and
     * length are multiples of 4, which gives the four branches.
     */
    private void putValue( byte[] buf, long value, int startBit, int bitLength )
    {     
        boolean byteBoundary = (startBit%8 == 0);
        boolean byteLength = (bitLength%8 == 0);
        int start = startBit/8;
        int limit = bitLength/8;
        
        if (byteBoundary) {
            if (byteLength) {
                for (int i=limit; i > 0; i--) {
                    // Whole bytes at a byte boundary are assigned, most significant byte first.
                    buf[start+limit-i] = (byte) (((value >> (8*(i-1))) & 0xff));                 
                }
            }
            else {
                for (int i=limit; i>0; i--) {
                    byte b = (byte) (((value >> (8*(limit-i))) & 0xff));
                    byte low = getUnsignedLowHalf( b );
                    byte high = getUnsignedHighHalf( b );
                    buf[start+i] |= (byte) (low<<4);
                    buf[start+i-1] |= high;
                }
                // For example, 12 bits at a boundary put bits 11-8 in the high nibble of the first
                // byte, bits 7-4 in its low nibble and bits 3-0 in the high nibble of the next.
                buf[start] |= getUnsignedLowHalf((byte) (value >> (8*limit))) << 4;  // remaining low half
            }
        }
        else {
            if (byteLength) {
                for (int i=limit; i>0; i--) {
                    byte b = (byte) (((value >> (8*(limit-i))) & 0xff));
                    byte low = getUnsignedLowHalf( b );
                    byte high = getUnsignedHighHalf( b );
                    buf[start+i] |= (byte) (low<<4);
                    buf[start+i-1] |= high;
                }
            }
            else {
                for (int i=limit; i>0; i--) {
                    // Starting mid-byte with a nibble-odd length ends on a byte boundary, so the
                    // trailing whole bytes can be assigned and only the leading nibble is ORed.
                    buf[start+i] = (byte) (((value >> (8*(limit-i))) & 0xff));                 
                }
                buf[start] |= getUnsignedLowHalf((byte) (value >> (8*limit)));  // remaining low half
            }
        }
    }
    
    /**
     * Reverses putValue by gathering the field right-aligned into an 8-byte big-endian buffer
     * whose most significant used slot is temp[limit].
     */
    private long getValue( byte[] buf, int startBit, int bitLength )
    {     
        boolean byteBoundary = (startBit%8 == 0);
        boolean byteLength = (bitLength%8 == 0);
        int start = startBit/8;
        int limit;
        
        byte[] temp = new byte[8];
        if (byteBoundary) {
            if (byteLength) {
                limit = 8-bitLength/8;
                for (int i=7; i>limit; i--) {
                    temp[i] = buf[start+(i-limit)];
                }
                temp[limit] = buf[start];
            }
            else {
                limit = 7-bitLength/8;
                for (int i=7; i>limit; i--) {
                    temp[i] = getUnsignedHighHalf( buf[start+(i-limit)] );
                    temp[i] |= getUnsignedLowHalf( buf[start+(i-limit)-1] ) << 4;
                }
                byte t = getUnsignedHighHalf( buf[start] );
                if ((t&0x8) != 0) {  // sign extend
                    t |= 0xf0;
                }
                temp[limit] = t;
            }
        }
        else {
            if (byteLength) {
                limit = 8-bitLength/8;
                for (int i=7; i>limit; i--) {
                    temp[i] = getUnsignedHighHalf( buf[start+(i-limit+1)] );
                    temp[i] |= getUnsignedLowHalf( buf[start+(i-limit)] ) << 4;
                }
                byte t = getUnsignedLowHalf( buf[start] );
                t = (byte) (t << 4);
                temp[limit] = (byte) (getUnsignedHighHalf( buf[start+1] ) | t);
            }
            else {
                limit = 7-bitLength/8;
                for (int i=7; i>limit; i--) {
                    temp[i] = buf[start+(i-limit)];
                }
                byte t = getUnsignedLowHalf( buf[start] );
                if ((t&0x8) != 0) {  // sign extend
                    t |= 0xf0;
                }
                temp[limit] = t;
            }
        }

        long value = 0;
        
        for (int i=7; i>limit; i--) {
            value |= (((long) (temp[i] & 0xff)) << (8*(7-i)));
        }
        // temp[limit] is widened as a signed byte, which extends the field's sign into the upper
        // bits; for example a 4-bit field 0xD becomes 0xFD and then -3.
        value |= (((long) temp[limit]) << (8*(7-limit)));
                
        return value;
    }
}
