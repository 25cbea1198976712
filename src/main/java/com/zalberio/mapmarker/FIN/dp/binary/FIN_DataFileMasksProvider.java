package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Supplies the field-type masks of the binary data files. Each record kind gets its own table,
 * keyed by record type (0 street, 1 segment, 2 range, 3 range unit, 4 geo info, 5 post info) and a
 * mask ID from 1. Every call builds a new DataFileMasks.
 *
 * The masks are the field combinations that FIN_StreetBuilder writes for typical records, read off
 * the fields it fills. A record whose combination is not listed here is still written, as a custom
 * record that carries its own mask, so the tables only make the files smaller. SWE writes the
 * same records and uses these tables too.
 */
public class FIN_DataFileMasksProvider
{
    /**
     * Masks of the street data file: record types 0 to 3.
     */
    public static DataFileMasks buildStreetDataFileMasks()
    {
        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask;

        // Type 0, street records: main address as string 7, or byte 1 when it is a frequent string;
        // post type as string 8, or byte 2 when frequent. Boolean 32 marks a space as the post
        // street type separator. A separator other than a space is string 32.
        typeMask = new TypeMask();
        // Each mask string has 63 digits. The rightmost digit is field 0 and each digit to the
        // left is the next field of that type, so this one sets string 7 only.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010000000"));
        // Mask IDs run from 1 with no gaps within each record type.
        masks.setIndexedTypeMask((byte) 0, (short) 1, typeMask);
        typeMask = new TypeMask();
        // Strings 7 and 8: main address and post type both written as strings.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 2, typeMask);
        typeMask = new TypeMask();
        // Byte 2, a frequent post type, together with the main address as string 7.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 3, typeMask);
        typeMask = new TypeMask();
        // Byte 1 alone: a frequent main address with no post type.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        masks.setIndexedTypeMask((byte) 0, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        // Frequent main address as byte 1, with the post type as string 8.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000100000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 5, typeMask);
        typeMask = new TypeMask();
        // Bytes 1 and 2: both values are frequent strings.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 0, (short) 6, typeMask);
        typeMask = new TypeMask();
        // Boolean 32 with strings 7 and 8: a space separates the street from the post type.
        typeMask.setBoolHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 7, typeMask);
        typeMask = new TypeMask();
        // The same space separator, with both values as frequent bytes.
        typeMask.setBoolHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 0, (short) 8, typeMask);
        typeMask = new TypeMask();
        // Strings 7, 8 and 32: the separator is not a space, so it is written as string 32 and
        // boolean 32 is not set.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000110000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 9, typeMask);

        // Type 1, segment records: the range and point counts are unsigned bytes 0 and 1 and the
        // first point ints 0 and 1. The geo info offset in long 0 replaces the shared area names,
        // the shared postcode is short 32 (or int 32), left and right postcodes shorts 33 and 34,
        // and a numeric segment id is long 3.
        typeMask = new TypeMask();
        // Ints 0 and 1 and unsigned bytes 0 and 1 are set in every segment mask. Long "1001" is
        // longs 0 and 3, the geo info offset and a numeric segment id.
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Long 0 alone: as mask 1 but without a numeric segment id.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        // The "11" followed by 33 zeros is shorts 33 and 34: separate left and right postcodes in
        // place of the shared short 32.
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 3, typeMask);
        typeMask = new TypeMask();
        // The shared postcode is int 32 instead of short 32, so this mask sets no short field.
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        typeMask.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // As mask 1, plus strings 8 and 9.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000001100000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 5, typeMask);

        // Type 2, range records: bytes 0 to 2 (odd/even, ascending, side) always; from and to house
        // as unsigned bytes 1 and 2, unsigned shorts 1 and 2, or strings 1 and 0; the unit
        // Artificial ranges add boolean 32.
        typeMask = new TypeMask();
        // Bytes 0 to 2 are set in every range mask.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // "110" is unsigned bytes 1 and 2, the from and to house; unsigned byte 0 is clear.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // Both house numbers as unsigned shorts 1 and 2.
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // Mixed widths: the from house is unsigned byte 1 while the to house needs unsigned short
        // 2.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        masks.setIndexedTypeMask((byte) 2, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // House numbers kept as strings 0 and 1.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 2, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // As mask 1, plus unsigned byte 0.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 2, (short) 5, typeMask);
        typeMask = new TypeMask();
        // Boolean 32 marks an artificial range. Masks 6 and 7 repeat masks 1 and 2 with it set.
        typeMask.setBoolHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 6, typeMask);
        typeMask = new TypeMask();
        typeMask.setBoolHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 2, (short) 7, typeMask);

        // Type 3, range unit records: low unit string 0, high unit string 1, unit type string 2.
        typeMask = new TypeMask();
        // Low unit only.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 3, (short) 1, typeMask);
        typeMask = new TypeMask();
        // Low and high unit.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 3, (short) 2, typeMask);
        typeMask = new TypeMask();
        // "101" is strings 0 and 2: low unit with unit type and no high unit.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000101"));
        masks.setIndexedTypeMask((byte) 3, (short) 3, typeMask);
        typeMask = new TypeMask();
        // All three unit strings.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 3, (short) 4, typeMask);

        return masks;
    }

    /**
     * Masks of the geo info data file: record type 4.
     */
    public static DataFileMasks buildGeoInfoDataFileMasks()
    {
        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask;

        // Type 4: area names 1 to 4 as strings 0 to 3, precision byte 0 with the point in longs 0
        // and 1, and alternate area names as blobs 32 to 35.
        typeMask = new TypeMask();
        // Precision byte 0 and the point in longs 0 and 1 come together in masks 1 to 4. Masks 5
        // and 6 carry names only.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Strings 0 to 2: area names 1 to 3.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // "1111" is strings 0 to 3, all four area names.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Strings 0 and 2: area names 1 and 3, with area name 2 absent.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000101"));
        masks.setIndexedTypeMask((byte) 4, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // The single set digit is blob 34, the alternate name that goes with area name 3,
        // alongside area names 1 to 3.
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000010000000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 4, (short) 4, typeMask);
        typeMask = new TypeMask();
        // Area names 1 to 3 without precision or point.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        masks.setIndexedTypeMask((byte) 4, (short) 5, typeMask);
        typeMask = new TypeMask();
        // All four area names without precision or point.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001111"));
        masks.setIndexedTypeMask((byte) 4, (short) 6, typeMask);

        return masks;
    }

    /**
     * Masks of the post info data file: record type 5.
     */
    public static DataFileMasks buildPostInfoDataFileMasks()
    {
        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask;

        // Type 5: postcode string 0 and precision byte 0 always, the centroid in longs 0 and 1, and
        // area names 1 to 4 as strings 2 to 5.
        typeMask = new TypeMask();
        // Byte 0 and string 0 are set in every post info mask.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // "11101" is strings 0, 2, 3 and 4: the postcode plus area names 1 to 3. String 1 is never
        // set in these masks.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000011101"));
        masks.setIndexedTypeMask((byte) 5, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Strings 0, 2 and 4: area names 1 and 3 without area name 2.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000010101"));
        masks.setIndexedTypeMask((byte) 5, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Strings 0 and 2 to 5: the postcode with all four area names.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000111101"));
        masks.setIndexedTypeMask((byte) 5, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Postcode with centroid and no area names.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 5, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        // As mask 1 but with no centroid, so no long field is set.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000011101"));
        masks.setIndexedTypeMask((byte) 5, (short) 5, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        // Only the postcode and precision.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 5, (short) 6, typeMask);

        return masks;
    }
}
