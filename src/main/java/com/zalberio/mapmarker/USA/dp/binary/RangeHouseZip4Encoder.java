package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.RangeHouseZip4Info;

/**
 * Encodes range house and zip4 information into a single byte.
 * <br>
 *  12 (range house zip4 encoded)
 *  low range house information: 4
 *  hi range house information: 4
 *  zip4 entry information: 4
 * <br>
 */

public class RangeHouseZip4Encoder {

    /**
     * Encodes a RangeHouseZip4Info object into a single byte.
     *
     * @param   rhInfo  the range house zip4 information
     *
     * @return  a single byte value that contains the range house and zip4 information
     */
    public static byte encode(RangeHouseZip4Info rhInfo) {
        // Each input must fit in 2 bits. Encode does not mask, so a larger value spills into the
        // next field. Example: zip4=1, low=2, high=3 gives 1 | 8 | 48 = 57.
        return (byte)(encodeZip4(rhInfo.getZip4CompressedValue()) |
                      encodeLowHouse(rhInfo.getLowHouseCompressedValue()) |
                      encodeHighHouse(rhInfo.getHighHouseCompressedValue()));
    }


    /**
     * Decodes a byte value into a RangeHouseZip4Info object.
     *
     * @param   codedInfo a byte value that contains the encoded range house and zip4 information
     *
     * @return  a RangeHouseZip4Info object that contains the decoded range house and zip4 information
     */
    public static RangeHouseZip4Info decode(byte codedInfo) {
        RangeHouseZip4Info rhInfo = new RangeHouseZip4Info();

        // A byte of 0 is taken to mean no information, so all fields are left at the defaults of a
        // new info object. It also means the valid combination of all three fields equal to 0
        // cannot be told apart from no information.
        if (codedInfo != NO_INFO) {                                 // Value of zero implies that no encoded information exists
            rhInfo.setZip4Compressed(decodeZip4(codedInfo));
            rhInfo.setLowHouseCompressed(decodeLowHouse(codedInfo));
            rhInfo.setHighHouseCompressed(decodeHighHouse(codedInfo));
        }

        return rhInfo;
    }



    private static final byte ZIP4_MASK = 0x00000003;
    private static final byte LOW_HOUSE_MASK = 0x00000003;
    private static final byte LOW_HOUSE_SHIFT = 2;
    private static final byte HIGH_HOUSE_MASK = 0x00000003;
    private static final byte HIGH_HOUSE_SHIFT = 4;
    private static final byte NO_INFO = 0x00;


    /**
     * Encodes the compressed value of low house to the low house portion of the entire value.
     */
    private static byte encodeLowHouse(byte lowHouseValue) {
        return (byte)(lowHouseValue << LOW_HOUSE_SHIFT);
    }


    /**
     * Decodes the low house compressed value from the range house zip4 information.
     */
    private static byte decodeLowHouse(byte codedInfo) {
        // The mask after the shift removes any higher fields and any sign extension from the
        // arithmetic shift.
        codedInfo = (byte)(codedInfo >> LOW_HOUSE_SHIFT);
        return (byte)(codedInfo & LOW_HOUSE_MASK);
    }


    /**
     * Encodes the compressed value of high house to the high house portion of the entire value.
     */
    private static byte encodeHighHouse(byte highHouseValue) {
        return (byte)(highHouseValue << HIGH_HOUSE_SHIFT);
    }


    /**
     * Decodes the high house compressed value from the range house zip4 information.
     */
    private static byte decodeHighHouse(byte codedInfo) {
        codedInfo = (byte)(codedInfo >> HIGH_HOUSE_SHIFT);
        return (byte)(codedInfo & HIGH_HOUSE_MASK);
    }



    /**
     * Encodes the compressed value of zip4 to the zip4 portion of the entire value.
     */
    private static byte encodeZip4(byte zip4Value) {
        // ZIP+4 sits in the lowest bits, so no shift is needed.
        return zip4Value;
    }


    /**
     * Decodes the zip4 compressed value from the range house zip4 information.
     */
    private static byte decodeZip4(byte codedInfo) {
        return (byte)(codedInfo & ZIP4_MASK);
    }

}
