/*
 * Compresses a sequence of long-coordinate points into a bit-packed byte form and rebuilds them
 * from it. On write, each point becomes an offset: the first from a fixed origin, the second from
 * the first, and each later one from the point predicted by repeating the previous step. The
 * smallest signed bit widths that hold these offsets are chosen and packed, with the point count,
 * into a 16-bit mask. The mask, an optional count, and then the packed offsets are emitted.
 * Reading keeps only the mask, count and raw bytes, and the offsets and points are rebuilt the
 * first time getLongPoints is called.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.mapmarker.common.dp.binary.SegmentCompressionException;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.LongPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An instance starts either from points (m_longPnts set, m_offsets and m_data null) or from bytes
 * (m_data and the info bytes set, m_longPnts null); the lazy getters and write bridge the two
 * states.
 */
public class GNAFOriginalPointsCompressedSegment implements IDataItem
{
    //the first point is stored as an offset from this origin
    private static LongPoint ORIGIN = new LongPoint(13300000000L, -2500000000L);

    //exclusive upper bounds of the absolute delta for each storage width
    private static final long MAX_4_BITS  = 8L;
    private static final long MAX_8_BITS  = 128L;
    private static final long MAX_12_BITS = 2048L;
    private static final long MAX_16_BITS = 32768L;
    private static final long MAX_20_BITS = 524288L;
    private static final long MAX_24_BITS = 8388608L;
    private static final long MAX_28_BITS = 134217728L;
    private static final long MAX_36_BITS = 34359738368L;

    /**
     * Type codes 0 to 7 fit in three bits, so an X and a Y code pack into six bits as (x << 3 |
     * y); -1 is never packed and only signals an offset too wide for 36 bits.
     */
    private static final byte DELTA_TOO_LARGE    = -1;
    private static final byte DELTA_AS_4_BITS  = 0;
    private static final byte DELTA_AS_8_BITS  = 1;
    private static final byte DELTA_AS_12_BITS = 2;
    private static final byte DELTA_AS_16_BITS = 3;
    private static final byte DELTA_AS_20_BITS = 4;
    private static final byte DELTA_AS_24_BITS = 5;
    private static final byte DELTA_AS_28_BITS = 6;
    private static final byte DELTA_AS_36_BITS = 7;

    /**
     * Values 0 and 1 in the mask's low nibble are flags for a count stored after the mask; the
     * public constructor always yields at least two points, so an inline count of 2 to 15 cannot
     * be mistaken for a flag.
     */
    private static final byte BYTE_POINT_COUNT = 0;
    private static final byte SHORT_POINT_COUNT = 1;
    private static final byte MAX_INTERNAL_POINT_COUNT = 0xF;

    /**
     * Bits 0-3 hold the point count or count flag, bits 4-9 the first pair's width codes, and bits
     * 10-15 the other points' width codes, so the whole mask fits the 16 bits written by
     * writeShort.
     */
    private int m_mask;
    private short m_numPoints;
    //original absolute points (optional)
    private LongPoint m_longPnts[];

    /**
     * Index 0 is relative to ORIGIN, index 1 to point 0, and each later index to the predicted
     * point; its length matches m_numPoints.
     */
    private LongPoint[] m_offsets;
    private byte m_data[];

    /**
     * Only read sets these two fields, and recreateOffsets reads them; write takes its widths
     * straight from m_mask.
     */
    private byte m_firstPairInfo;
    private byte m_otherPointsInfo;

    /**
     * A single point is stored twice because the format always encodes a first pair; the caller's
     * array is otherwise kept by reference, not copied.
     */
    public GNAFOriginalPointsCompressedSegment(LongPoint[] points)
    {
        if (points == null || points.length == 0)
        {
            throw new IllegalArgumentException("No points");
        }
        m_mask = 0;
        if(points.length == 1)
        {
            m_longPnts = new LongPoint[2];
            m_longPnts[0] = points[0];
            m_longPnts[1] = points[0];
            m_numPoints = 2;
        }
        else
        {
            m_longPnts = points;
            m_numPoints = (short)points.length;
        }
    }

    /**
     * Leaves m_longPnts and m_offsets null, so the points are decoded only when getLongPoints is
     * first called.
     */
    GNAFOriginalPointsCompressedSegment(byte data[]) throws IOException
    {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        read(new DataInputStream(bis));
    }

    public LongPoint[] getLongPoints()
    {
        if (m_longPnts == null)
        {
            recreateLongPoints();
        }
        return m_longPnts;
    }

    public short getNumberPoints()
    {
        return m_numPoints;
    }

    /**
     * Inverts computeOffsets. Example: point 0 (100,50) and point 1 (103,52) predict (106,54); an
     * offset of (-1,1) gives point 2 = (106-(-1), 54-1) = (107,53).
     */
    private void recreateLongPoints()
    {
        //this will reverse the offseting process and allow you to get the lat/longs back
        if (m_offsets == null)
        {
            recreateOffsets();
        }

        m_longPnts = new LongPoint[m_numPoints];

        m_longPnts[0] = new LongPoint(ORIGIN.getX() - m_offsets[0].getX(),
                ORIGIN.getY() - m_offsets[0].getY());
        m_longPnts[1] = new LongPoint(m_longPnts[0].getX() - m_offsets[1].getX(),
                m_longPnts[0].getY() - m_offsets[1].getY());

        // Each point depends on the two already rebuilt, so the loop must run in increasing index
        // order.
        for (int i = 2; i < m_numPoints; i++)
        {
            long currentXDelta = computeDelta(m_longPnts[i - 2].getX(), m_longPnts[i - 1].getX());
            long currentYDelta = computeDelta(m_longPnts[i - 2].getY(), m_longPnts[i - 1].getY());

            long probableXCoord = m_longPnts[i - 1].getX() - currentXDelta;
            long probableYCoord = m_longPnts[i - 1].getY() - currentYDelta;

            m_longPnts[i] = new LongPoint(probableXCoord - m_offsets[i].getX(),
                    probableYCoord - m_offsets[i].getY());
        }
    }

    /**
     * Counts of 256 and up get the short flag, 16 to 255 the byte flag, and 2 to 15 are returned
     * as the count itself.
     */
    private byte encodePointCount() throws SegmentCompressionException
    {
        if (m_numPoints > 0xFFFF)
        {
            throw new SegmentCompressionException("Point count does not conform to compression scheme.");
        }

        if (m_numPoints > 0xFF)
        {
            return SHORT_POINT_COUNT;
        }
        if (m_numPoints > MAX_INTERNAL_POINT_COUNT)
        {
            return BYTE_POINT_COUNT;
        }

        return (byte)m_numPoints;
    }

    private long computeDelta(long coord1, long coord2)
    {
        return coord1 - coord2;
    }

    /**
     * Example: points (100,50), (103,52), (107,53) give offsets[1] = (-3,-2); the prediction is
     * (103,52) - (-3,-2) = (106,54), so offsets[2] = (106-107, 54-53) = (-1,1).
     */
    private void computeOffsets()
    {
        //first point against the origin, second against the first,
        //the rest against the point predicted by continuing the previous delta
        m_offsets = new LongPoint[m_longPnts.length];

        m_offsets[0] = new LongPoint(computeDelta(ORIGIN.getX(), m_longPnts[0].getX()),
                computeDelta(ORIGIN.getY(), m_longPnts[0].getY()));

        m_offsets[1] = new LongPoint(computeDelta(m_longPnts[0].getX(), m_longPnts[1].getX()),
                computeDelta(m_longPnts[0].getY(), m_longPnts[1].getY()));

        for (int i = 2; i < m_longPnts.length; i++)
        {
            long currentXDelta = computeDelta(m_longPnts[i - 2].getX(), m_longPnts[i - 1].getX());
            long currentYDelta = computeDelta(m_longPnts[i - 2].getY(), m_longPnts[i - 1].getY());

            long probableXCoord = m_longPnts[i - 1].getX() - currentXDelta;
            long probableYCoord = m_longPnts[i - 1].getY() - currentYDelta;

            long actualXDelta = computeDelta(probableXCoord, m_longPnts[i].getX());
            long actualYDelta = computeDelta(probableYCoord, m_longPnts[i].getY());

            m_offsets[i] = new LongPoint(actualXDelta, actualYDelta);
        }
    }

    private long max(long value1, long value2)
    {
        if (value1 > value2)
        {
            return value1;
        }
        return value2;
    }

    /**
     * The argument is an absolute value, and each bound is 2^(w-1), so the signed offset fits w
     * bits in two's complement. Example: |delta| = 100 fails < 8 but passes < 128, so it gets 8
     * bits, covering -127..127.
     */
    private byte getDeltaType(long delta)
    {
        if (delta < MAX_4_BITS)
        {
            return DELTA_AS_4_BITS;
        }
        if (delta < MAX_8_BITS)
        {
            return DELTA_AS_8_BITS;
        }
        if (delta < MAX_12_BITS)
        {
            return DELTA_AS_12_BITS;
        }
        if (delta < MAX_16_BITS)
        {
            return DELTA_AS_16_BITS;
        }
        if (delta < MAX_20_BITS)
        {
            return DELTA_AS_20_BITS;
        }
        if (delta < MAX_24_BITS)
        {
            return DELTA_AS_24_BITS;
        }
        if (delta < MAX_28_BITS)
        {
            return DELTA_AS_28_BITS;
        }

        if (delta < MAX_36_BITS)
        {
            return DELTA_AS_36_BITS;
        }

        return DELTA_TOO_LARGE;
    }

    private byte getDeltaBitCount(byte deltaType)
    {
        switch (deltaType)
        {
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
            case DELTA_AS_36_BITS:
                return 36;
            default:
                return 0;
        }
    }

    /**
     * Offsets 0 and 1 share one width per axis, set by the larger magnitude of the two, so the
     * widest offset in the pair decides how both are stored.
     */
    private short encodeFirstPair() throws SegmentCompressionException
    {
        long maxXDelta = max(Math.abs(m_offsets[0].getX()), Math.abs(m_offsets[1].getX()));
        long maxYDelta = max(Math.abs(m_offsets[0].getY()), Math.abs(m_offsets[1].getY()));

        byte XDeltaStorage = getDeltaType(maxXDelta);
        byte YDeltaStorage = getDeltaType(maxYDelta);
        if (XDeltaStorage == DELTA_TOO_LARGE ||
                YDeltaStorage == DELTA_TOO_LARGE)
        {
            throw new SegmentCompressionException("First pair does not conform to compression scheme.");
        }
        return (short) (XDeltaStorage << 3 | YDeltaStorage);
    }

    /**
     * With only two points, 0 is returned; it is still packed into the mask but never used,
     * because the size and layout code skip the other points.
     */
    private byte encodeOtherPoints() throws SegmentCompressionException
    {
        if (m_numPoints < 3)
        {
            return 0;
        }
        // Since every absolute value here is at least zero, the first loop pass always replaces
        // this starting value.
        long maxXDelta = Long.MIN_VALUE;
        long maxYDelta = Long.MIN_VALUE;

        for (int i = 2; i < m_offsets.length; i++)
        {
            maxXDelta = max(Math.abs(m_offsets[i].getX()), maxXDelta);
            maxYDelta = max(Math.abs(m_offsets[i].getY()), maxYDelta);

        }

        byte XDeltaStorage = getDeltaType(maxXDelta);
        byte YDeltaStorage = getDeltaType(maxYDelta);
        if (XDeltaStorage == DELTA_TOO_LARGE ||
                YDeltaStorage == DELTA_TOO_LARGE)
        {
            throw new SegmentCompressionException("Other points do not conform to compression scheme.");
        }

        return (byte) (XDeltaStorage << 3 | YDeltaStorage);
    }

    /**
     * Example: 5 points, first pair codes 7 and 5 (61), other codes 1 and 0 (8) give a mask of
     * 8<<10 | 61<<4 | 5 = 9173.
     */
    private void enocodePointInfo() throws SegmentCompressionException
    {
        byte pointCountInfo = encodePointCount();
        short firstPairInfo = encodeFirstPair();
        byte otherPointsInfo = encodeOtherPoints();

        m_mask = otherPointsInfo << 10 | firstPairInfo << 4 | pointCountInfo;
    }

    private byte decodePointCount()
    {
        return (byte)(m_mask & 0xF);
    }

    private byte decodeFirstPair()
    {
        return (byte) ((m_mask >> 4) & 0x3F);
    }

    private byte decodeOtherPointsInfo()
    {
        return (byte) ((m_mask >> 10) & 0x3F);
    }

    /**
     * Packs x0, y0, x1, y1 with the first pair's widths, then x and y for each later point with
     * the shared widths. putValue ORs bits into place, so m_data must be a freshly zeroed array.
     */
    private void fillDataByteArray(byte firstPairInfo, byte otherPointsInfo)
    {
        //first pair
        int firstPairXNumBits = getDeltaBitCount((byte)(firstPairInfo >> 3));
        int firstPairYNumBits = getDeltaBitCount((byte)(firstPairInfo & 7));

        putValue(m_data, m_offsets[0].getX(), 0, firstPairXNumBits);
        putValue(m_data, m_offsets[0].getY(), firstPairXNumBits, firstPairYNumBits);
        putValue(m_data, m_offsets[1].getX(), firstPairXNumBits + firstPairYNumBits, firstPairXNumBits);
        putValue(m_data, m_offsets[1].getY(), firstPairXNumBits * 2 + firstPairYNumBits, firstPairYNumBits);

        if (m_numPoints > 2)
        {
            int start = 2 * (firstPairXNumBits + firstPairYNumBits);
            int otherXNumBits = getDeltaBitCount((byte)(otherPointsInfo >> 3));
            int otherYNumBits = getDeltaBitCount((byte)(otherPointsInfo & 7));

            for (int i = 2; i < m_offsets.length; i++)
            {
                putValue(m_data, m_offsets[i].getX(), start, otherXNumBits);
                putValue(m_data, m_offsets[i].getY(), start + otherXNumBits, otherYNumBits);
                start = start + otherXNumBits + otherYNumBits;
            }
        }
    }

    /**
     * Must be called right after the mask has been read, because it consumes zero, one or two more
     * bytes depending on the count flag.
     */
    private int getPointCount(DataInput in) throws IOException
    {
        byte decodedPointCount = decodePointCount();
        if (decodedPointCount == BYTE_POINT_COUNT)
        {
            return in.readUnsignedByte();
        }
        if (decodedPointCount == SHORT_POINT_COUNT)
        {
            return in.readUnsignedShort();
        }
        return decodedPointCount;
    }

    /**
     * Every width is a multiple of 4, so the data bits are too; the extra 4 rounds a trailing half
     * byte up. Example: 5 points with first widths 36 and 28 and other widths 8 and 4 need 4 +
     * 2*64 + 3*12 = 168 bits, or 21 bytes.
     */
    private int computeTotalBytes(int totalPoints, byte firstPairInfo, byte otherPointsInfo)
    {
        long firstPairXBits = getDeltaBitCount((byte)(firstPairInfo >> 3));
        long firstPairYBits = getDeltaBitCount((byte)(firstPairInfo & 7));

        long totalBits = 4; //rounds a trailing half byte up to a whole byte
        totalBits += (firstPairXBits + firstPairYBits) * 2;

        if (totalPoints > 2)
        {
            int otherPoints = totalPoints - 2;
            long otherXBits = getDeltaBitCount((byte)(otherPointsInfo >> 3));
            long otherYBits = getDeltaBitCount((byte)(otherPointsInfo & 7));
            totalBits += otherPoints * (otherXBits + otherYBits);
        }

        return (int)(totalBits/8);
    }

    /**
     * Offsets and the mask are always recomputed from the points; for a byte-built instance
     * getLongPoints decodes them first, since computeOffsets reads m_longPnts.
     */
    public void write(DataOutput out) throws IOException
    {
        //need to compute the offsets and m_mask
        getLongPoints();
        computeOffsets();
        enocodePointInfo();

        out.writeShort(m_mask);

        byte encodedPointCount = decodePointCount();
        byte firstPairInfo = decodeFirstPair();
        byte otherPointsInfo = decodeOtherPointsInfo();

        //point count could take 0, 1 or 2 extra bytes
        if (encodedPointCount == BYTE_POINT_COUNT)
        {
            // Only the low 8 bits are written, which hold the whole count because this branch
            // covers 16 to 255.
            out.writeByte(m_numPoints);
        }
        else if (encodedPointCount == SHORT_POINT_COUNT)
        {
            out.writeShort(m_numPoints);
        }
        //else nothing to be written

        m_data = new byte[computeTotalBytes(m_numPoints, firstPairInfo, otherPointsInfo)];
        fillDataByteArray(firstPairInfo, otherPointsInfo);
        for (int i = 0; i < m_data.length; i++)
        {
            out.writeByte(m_data[i]);
        }
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        DataOutput out = new DataOutputStream(outStream);
        write(out);
        return outStream.toByteArray();
    }

    /**
     * Mirror of fillDataByteArray, reading each offset at the same bit position and width it was
     * packed at.
     */
    private void recreateOffsets()
    {
        //the first pair uses its own bit widths
        int firstPairXNumBits = getDeltaBitCount((byte) (m_firstPairInfo >> 3));
        int firstPairYNumBits = getDeltaBitCount((byte) (m_firstPairInfo & 7));

        m_offsets = new LongPoint[m_numPoints];
        m_offsets[0] = new LongPoint(getValue(m_data, 0, firstPairXNumBits),
                getValue(m_data, firstPairXNumBits, firstPairYNumBits));
        m_offsets[1] = new LongPoint(getValue(m_data, firstPairXNumBits + firstPairYNumBits, firstPairXNumBits),
                getValue(m_data, firstPairYNumBits + 2 * firstPairXNumBits, firstPairYNumBits));

        //the other points share one set of bit widths
        if (m_numPoints > 2)
        {
            int start = 2 * (firstPairXNumBits + firstPairYNumBits);
            int otherXNumBits = getDeltaBitCount((byte) (m_otherPointsInfo >> 3));
            int otherYNumBits = getDeltaBitCount((byte) (m_otherPointsInfo & 7));

            for (int i = 2; i < m_numPoints; i++)
            {
                m_offsets[i] = new LongPoint(getValue(m_data, start, otherXNumBits),
                        getValue(m_data, start + otherXNumBits, otherYNumBits));
                start = start + otherXNumBits + otherYNumBits;
            }
        }
    }

    /**
     * The steps are ordered: the mask decides whether a count byte or short follows, and the count
     * and width codes together set how many data bytes to read.
     */
    public void read(DataInput in) throws IOException
    {
        m_mask = in.readUnsignedShort();
        //the m_numPoints field depends on the overflow of the numPoints encoding
        m_numPoints = (short)getPointCount(in);
        m_firstPairInfo = decodeFirstPair();
        m_otherPointsInfo = decodeOtherPointsInfo();
        int totalBytes = computeTotalBytes(m_numPoints, m_firstPairInfo, m_otherPointsInfo);
        m_data =  DataInputUtilities.readByteArray(in, totalBytes);
    }

    /**
     * Only the bits that remain after masking are kept; the high half is shifted before masking so
     * a sign bit in b cannot leak in.
     */
    private byte getUnsignedLowHalf(byte b)
    {
        return  (byte)(b & 0xF);
    }

    private byte getUnsignedHighHalf(byte b)
    {
        return (byte)((b >> 4) & 0xF);
    }

    /**
     * Writes the low bitLength bits of value big-endian from startBit. Widths and starts are
     * multiples of 4, so a value either starts on a byte or half-way through one, and is either
     * whole bytes or whole bytes plus a nibble; the four branches cover these cases.
     */
    private void putValue(byte bytes[], long value, int startBit, int bitLength)
    {
        boolean byteBoundary = (startBit % 8) == 0;
        boolean byteLength = (bitLength % 8) == 0;

        int start = startBit/8;
        int limit = bitLength/8;

        if (byteBoundary)
        {
            if (byteLength)
            {
                for (int i = limit; i > 0; i--)
                {
                    bytes[start + limit - i] = (byte) (value >> (8 * (i - 1)) & 0xFF);
                }
            }
            else
            {
                // Example for 12 bits at a byte boundary: bits 11-4 fill bytes[start] and bits 3-0
                // go to the high nibble of bytes[start+1], so the value ends mid-byte.
                for (int i = limit; i > 0; i--)
                {
                    //high + low - endian-ness
                    byte b = (byte) ((value >> 8 * (limit - i)) & 0xFF);
                    byte low = getUnsignedLowHalf(b);
                    byte high = getUnsignedHighHalf(b);
                    bytes[start + i] |= low << 4;
                    bytes[start + i - 1] |= high;
                }
                bytes[start] |= getUnsignedLowHalf((byte) (value >> (8 * limit))) << 4;
            }
        }
        else
        {
            if (byteLength)
            {
                // Example for 8 bits starting mid-byte: bits 7-4 go to the low nibble of
                // bytes[start] and bits 3-0 to the high nibble of bytes[start+1].
                for (int i = limit; i > 0; i--)
                {
                    //high + low - endian-ness
                    byte b = (byte)((value >> 8*(limit - i)) & 0xFF);
                    byte low = getUnsignedLowHalf(b);
                    byte high = getUnsignedHighHalf(b);
                    bytes[start + i] |= low << 4;
                    bytes[start + i - 1] |= high;
                }
            }
            else
            {
                // Starting mid-byte with a half-byte length, the value ends on a byte boundary, so
                // whole bytes are assigned after start and only the top nibble is ORed into the
                // low half of bytes[start].
                for (int i = limit; i > 0; i--)
                {
                    bytes[start + i] = (byte)((value >> 8 * (limit - i)) & 0xFF);
                }
                bytes[start] |= getUnsignedLowHalf((byte)(value >> (8 * limit)));
            }
        }
    }

    /**
     * Reverses putValue by placing the value right-aligned in a big-endian 8-byte buffer. Index
     * limit holds the top byte, which carries the sign, and lower indexes stay zero.
     */
    private long getValue(byte bytes[], int startBit, int bitLength)
    {
        boolean byteBoundary = (startBit % 8) == 0;
        boolean byteLength = (bitLength % 8) == 0;

        int start = startBit/8;

        byte temp[] = new byte[8];

        int limit;
        if (byteBoundary)
        {
            if (byteLength)
            {
                //temp : B0 B1 B2 B3 B4 B5 B6 B7
                //data : B0 B1 B2
                limit = 8 - bitLength/8;
                for (int i = 7; i > limit; i--)
                {
                    temp[i] = bytes[start + (i - limit)];
                }
                temp[limit] = bytes[start];
            }
            else
            {
                //temp : B0 B1 B2 B3 B4 B5 B6 B7
                //data : S  B0 B1 B2 -> {0, S}
                limit = 7 - bitLength/8;
                for (int i = 7; i > limit; i--)
                {
                    temp[i] = getUnsignedHighHalf(bytes[start + (i - limit)]);
                    temp[i] |= getUnsignedLowHalf(bytes[start + (i - limit) - 1]) << 4;
                }
                byte t = getUnsignedHighHalf(bytes[start]);
                // A lone top nibble is sign-extended to a full byte so that negative offsets come
                // back negative.
                if ((t & 0x08) != 0)
                {
                    t |= 0xf0;
                }
                temp[limit] = t;
            }
        }
        else
        {
            if (byteLength)
            {
                //temp : B0 B1 B2 B3 B4 B5 B6 B7
                //data : x B0 B1 B2 B3 -> {0, x}
                limit = 8 - bitLength/8;
                for (int i = 7; i > limit; i--)
                {
                    temp[i] = getUnsignedHighHalf(bytes[start + (i - limit + 1)]);
                    temp[i] |= getUnsignedLowHalf(bytes[start + (i - limit)]) << 4;
                }
                byte t = getUnsignedLowHalf(bytes[start]);
                t <<= 4;
                // In the whole-byte, mid-byte case the top byte is assembled from two nibbles; its
                // own high bit already carries the sign, so no extension is needed.
                temp[limit] = (byte)(t | getUnsignedHighHalf(bytes[start + 1]));
            }
            else
            {
                //temp : B0 B1 B2 B3 B4 B5 B6 B7
                //data : x x B0 B1 B2
                limit = 7 - bitLength/8;
                for (int i = 7; i > limit; i--)
                {
                   temp[i] = bytes[start + (i - limit)];
                }
                byte t = getUnsignedLowHalf(bytes[start]);
                if ((t & 0x08) != 0)
                {
                    t |= 0xf0;
                }
                temp[limit] = t;
            }
        }

        //convert byte array back into long
        long value = 0L;
        // Lower bytes are masked to unsigned before shifting so they cannot smear sign bits over
        // the higher bytes.
        for (int i = 7; i > limit; i--)
        {
            value |= (long)((temp[i] & 0xFF)) << (8 * (7 - i));
        }
        // temp[limit] is cast as a signed byte, so the value's sign fills every higher bit of the
        // long.
        value |= (long)temp[limit] << (8 * (7 - limit));

        return value;
    }
}
