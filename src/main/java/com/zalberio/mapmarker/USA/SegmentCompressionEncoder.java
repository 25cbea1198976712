package com.zalberio.mapmarker.USA;

/**
 * Encodes the compression register of a segment into a single byte, one bit per flag:
 * <br>
 *  1 left census tracts equal<br>
 *  2 right census tracts equal<br>
 *  4 left zip FIPS offsets equal<br>
 *  8 right zip FIPS offsets equal<br>
 * <br>
 * A value of 0 means that nothing is compressed.
 */
public class SegmentCompressionEncoder
{
    /**
     * Only the low four bits are used, so the encoded byte is always 0 to 15.
     */
    private static final byte LEFT_TRACTS_EQUAL = 0x01;
    private static final byte RIGHT_TRACTS_EQUAL = 0x02;
    private static final byte LEFT_ZIP_FIPS_OFFSETS_EQUAL = 0x04;
    private static final byte RIGHT_ZIP_FIPS_OFFSETS_EQUAL = 0x08;

    /**
     * Encodes a SegmentCompressedInfo object into a single byte.
     *
     * @param   info  the segment compression register
     *
     * @return  a byte with one bit set for each flag that is set
     */
    public static byte encodeCompressedSegmentInfo(SegmentCompressedInfo info)
    {
        // E.g. both tract flags and the right offsets equal give 0x01 | 0x02 | 0x08 = 0x0B (11).
        byte encoded = 0;
        if (info.areLeftTractsEqual())
            encoded |= LEFT_TRACTS_EQUAL;
        if (info.areRightTractsEqual())
            encoded |= RIGHT_TRACTS_EQUAL;
        if (info.areLeftZipFIPSOffsetsEqual())
            encoded |= LEFT_ZIP_FIPS_OFFSETS_EQUAL;
        if (info.areRightZipFIPSOffsetsEqual())
            encoded |= RIGHT_ZIP_FIPS_OFFSETS_EQUAL;
        return encoded;
    }
}
