package com.zalberio.mapmarker.USA;

/**
 * Encodes the compression register of a range into a single byte, one bit per flag:
 * <br>
 *  1 carrier route equal<br>
 *  2 encoded (extended) info equal<br>
 *  4 zip+4 equal<br>
 *  8 range house zip4 info equal<br>
 *  16 segment side equal<br>
 *  32 last line offset equal<br>
 *  64 urbanization offset equal<br>
 * <br>
 * A value of 0 means that nothing is compressed.
 */
public class RangeCompressionEncoder
{
    /**
     * Each flag takes its own bit, so any combination fits in one byte without overlap.
     */
    private static final byte CARRIER_ROUTE_EQUAL = 0x01;
    private static final byte ENCODED_INFO_EQUAL = 0x02;
    private static final byte ZIP4_EQUAL = 0x04;
    private static final byte RANGE_HOUSE_ZIP4_INFO_EQUAL = 0x08;
    private static final byte SEGMENT_SIDE_EQUAL = 0x10;
    private static final byte LAST_LINE_OFFSET_EQUAL = 0x20;
    private static final byte URBANIZATION_OFFSET_EQUAL = 0x40;

    /**
     * Encodes a RangeCompressedInfo object into a single byte.
     *
     * @param   info  the range compression register
     *
     * @return  a byte with one bit set for each flag that is set
     */
    public static byte encodeCompressedRangeInfo(RangeCompressedInfo info)
    {
        // E.g. carrier route, zip+4 and segment side equal give 0x01 | 0x04 | 0x10 = 0x15 (21);
        // with 0x40 the highest bit, the byte is never negative.
        byte encoded = 0;
        if (info.isCarrierRouteEqual())
            encoded |= CARRIER_ROUTE_EQUAL;
        if (info.isEncodedInfoEqual())
            encoded |= ENCODED_INFO_EQUAL;
        if (info.isZip4Equal())
            encoded |= ZIP4_EQUAL;
        if (info.isRangeHouseZip4InfoEqual())
            encoded |= RANGE_HOUSE_ZIP4_INFO_EQUAL;
        if (info.isSegmentSideEqual())
            encoded |= SEGMENT_SIDE_EQUAL;
        if (info.isLastLineOffsetEqual())
            encoded |= LAST_LINE_OFFSET_EQUAL;
        if (info.isUrbanizationOffsetEqual())
            encoded |= URBANIZATION_OFFSET_EQUAL;
        return encoded;
    }
}
