package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Supplies the field-type masks of the binary data files. Each record kind gets its own table,
 * keyed by record type (0 street, 1 segment, 2 range, 3 range unit, 4 geo info, 5 post info) and a
 * mask ID from 1. Every call builds a new DataFileMasks.
 *
 * The masks are the field combinations that XWG_DataBuilder writes for typical records, read off
 * the fields it fills. A record whose combination is not listed here is still written, as a custom
 * record that carries its own mask, so the tables only make the files smaller.
 */
class XWG_DataFileMasksProvider
{
    /**
     * Masks of the geo info data file: record type 4.
     */
    static DataFileMasks buildGeoInfoDataFileMasks()
    {
        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask;

        // Type 4: area names 1 to 4 as strings 0 to 3, the ISO country number as byte 36 (short 32
        // from 127 up), the city rank byte 37, precision byte 0 with the point in longs 0 and 1,
        // and alternate area names as blobs 32 to 35.
        typeMask = new TypeMask();
        // The rightmost character of each mask string is field 0, so "...0011" selects fields 0
        // and 1. Mask 1: area name 1 only, with the country byte and no point.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 4, (short) 1, typeMask);
        // Masks 2 to 4 add area names 2, 3 and 4 in turn, still with no precision byte and no
        // point.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 4, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 4, typeMask);
        // Masks 5 and 6 add precision byte 0 and the point in longs 0 and 1, with three and four
        // area names.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 5, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 6, typeMask);
        // Mask 7 is mask 5 plus the city rank byte 37, which is why the byte mask here has three
        // bits set.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000011000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 7, typeMask);
        // Mask 8 has no byte 36; the country number is in short 32 instead, for values from 127
        // up.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 8, typeMask);
        // Mask 9 is mask 5 plus a single alternate area name blob, not the full blob range.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000001000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000010000000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 4, (short) 9, typeMask);

        return masks;
    }

    /**
     * Masks of the post info data file: record type 5.
     */
    static DataFileMasks buildPostInfoDataFileMasks()
    {
        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask;

        // Type 5: postcode string 0 and precision byte 0 always, the ISO country number as byte 32
        // (short 32 from 127 up), the centroid in longs 0 and 1, and area names 1 to 4 as strings 2
        // to 5.
        typeMask = new TypeMask();
        // Bits 32 and 0 are set here: the country byte and the precision byte. Strings "...0001"
        // are the postcode alone.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 5, (short) 1, typeMask);
        // Masks 2 to 4 add area names: strings "...0101" are postcode and area name 1, "...10101"
        // adds area name 3, and "...11101" adds area name 2 as well.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000101"));
        masks.setIndexedTypeMask((byte) 5, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000010101"));
        masks.setIndexedTypeMask((byte) 5, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000011101"));
        masks.setIndexedTypeMask((byte) 5, (short) 4, typeMask);
        // Mask 5 moves the country number to short 32, for values from 127 up, leaving only
        // precision byte 0.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000010101"));
        masks.setIndexedTypeMask((byte) 5, (short) 5, typeMask);
        // Mask 6 has no longs, for a record with no centroid.
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000001"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000010101"));
        masks.setIndexedTypeMask((byte) 5, (short) 6, typeMask);

        return masks;
    }
}
