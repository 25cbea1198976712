/*
 * Builds tables of bit-pattern masks for several binary file layouts and returns them as
 * DataFileMasks objects. Each public static method creates a new DataFileMasks and then repeats
 * one step: create a TypeMask, fill one or more typed hash slots from literal binary strings run
 * through TypeMask.convertBinaryStringToHash, and register it under a (byte group, short index)
 * key with setIndexedTypeMask. Both street methods fill groups 0, 1 and 2, the post-information
 * method fills only group 5, and the geo-information method fills only group 4. The class has no
 * static fields, so the methods can be called in any order, and every call returns a different
 * container object.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Data File Masks for CHE Packages
 */
public class CHE_DataFileMasksProvider
{

/**
 * Private and empty, so the class cannot be instantiated. Every member is static and each method
 * builds its result from scratch, so there is no instance state to set up. Callers go through the
 * class name, for example CHE_DataFileMasksProvider.getAPStreetMasks(), and two such calls return
 * two distinct DataFileMasks objects.
 */
private CHE_DataFileMasksProvider()
{

}

    /**
     * Address point street Data File Masks
     */
    public static DataFileMasks getAPStreetMasks()
    {
        // A new container is created on every call and returned at the end, so two calls never
        // hand back the same DataFileMasks object. This method registers 26 keys in group 0, 11 in
        // group 1 and 3 in group 2, which makes 26 + 11 + 3 = 40 registrations in all.
        DataFileMasks dataMasks = new DataFileMasks();
        // The first index-group entry is built on this object. In group 0 of this method every
        // entry sets a string mask and some also set a char mask. No other hash slot is touched,
        // so every other slot keeps whatever a newly constructed TypeMask holds.
        TypeMask streetPoint = new TypeMask();

        // Masks for Index File
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110011000"));
        // Registers the key (0, 1). Both arguments are int literals narrowed by a cast. Values
        // from 0 to 127 pass through the byte cast unchanged, but a literal such as 200 would wrap
        // to 200 - 256 = -56. The short cast leaves every index used in this class unchanged,
        // since the largest is 42. In this method, group 0 uses indices 1 to 26, each exactly once
        // with no gaps.
        dataMasks.setIndexedTypeMask((byte)0, (short) 1, streetPoint);

        // The variable is bound to a new TypeMask before each further entry. Setting the next
        // entry's patterns on the previous object would change an instance that has already been
        // passed to setIndexedTypeMask. A new object means each registration gets its own
        // TypeMask, whatever DataFileMasks does with the reference.
        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000010010001000"));
        // The patterns at indices 1 and 2 of this group are the same strings that
        // getSegmentedStreetMasks registers at its group-0 indices 1 and 2, so the two index
        // tables agree on their first two keys.
        dataMasks.setIndexedTypeMask((byte)0, (short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000110001000"));
        // From index 3 on, the two index tables are in a different order. The pattern stored here
        // at index 3 is the one getSegmentedStreetMasks stores at index 4, and the pattern at
        // index 4 below is its index 3. An index number therefore identifies a mask only within
        // one method's table, and reordering blocks in either method changes what a given key maps
        // to.
        dataMasks.setIndexedTypeMask((byte)0, (short) 3, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 4, streetPoint);

        streetPoint = new TypeMask();
        // Some index entries carry a char mask as well as a string mask, and the char mask is
        // always set before the string mask in these blocks. This group uses two distinct char
        // patterns. The one set here also appears at indices 10, 14, 15 and 25. The other appears
        // at indices 17, 20, 22, 23 and 24.
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000010001000"));
        // Index 5 pairs this char mask with the string pattern that index 16 registers alone, so
        // keys 5 and 16 differ only in the char slot. Because each block holds its own copy of the
        // literal, editing the string at one index does not change the other.
        dataMasks.setIndexedTypeMask((byte)0, (short) 5, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010001000"));
        // Indices 6 to 9 set only a string mask, and each uses a different pattern, so each of
        // these keys maps to its own single-slot mask.
        dataMasks.setIndexedTypeMask((byte)0, (short) 6, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 7, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 8, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010000000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 9, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110001000"));
        // Index 10 reuses index 4's string pattern and adds the first char pattern, so it is index
        // 4's mask plus a char component. getSegmentedStreetMasks registers exactly this pair of
        // patterns at its index 11.
        dataMasks.setIndexedTypeMask((byte)0, (short) 10, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010010000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 11, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010011000"));
        // Indices 11, 12 and 13 are string-only again. Their string patterns do not appear at any
        // char-carrying index of this group.
        dataMasks.setIndexedTypeMask((byte)0, (short) 12, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010010000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 13, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000110001000"));
        // Index 14 is index 3's string pattern plus the first char pattern.
        // getSegmentedStreetMasks has the same combination at index 16, matching the shifted order
        // noted at index 3.
        dataMasks.setIndexedTypeMask((byte)0, (short) 14, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110011000"));
        // Index 15 reuses index 1's string pattern together with the first char pattern, so keys 1
        // and 15 differ only in the char slot.
        dataMasks.setIndexedTypeMask((byte)0, (short) 15, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000010001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 16, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010011001000"));
        // Index 17 is the first entry with the second char pattern. Its string pattern matches no
        // string-only entry in this group, so it has no char-free counterpart here.
        dataMasks.setIndexedTypeMask((byte)0, (short) 17, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
        // Index 18 sets only a string mask, and its pattern is used by no other index in this
        // group.
        dataMasks.setIndexedTypeMask((byte)0, (short) 18, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010011000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 19, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011011000"));
        // Index 20 puts the second char pattern over the string pattern that index 26 registers
        // alone.
        dataMasks.setIndexedTypeMask((byte)0, (short) 20, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 21, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011001000"));
        // Index 22 puts the second char pattern over the string pattern of index 21, so keys 21
        // and 22 differ only in the char slot.
        dataMasks.setIndexedTypeMask((byte)0, (short) 22, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000011001000"));
        // Indices 23 and 24 also use the second char pattern. Their string patterns have no
        // string-only counterpart in this group.
        dataMasks.setIndexedTypeMask((byte)0, (short) 23, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010011011000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 24, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110001000"));
        // Index 25 pairs the first char pattern with index 7's string pattern. It is the last
        // group-0 entry with a char mask here.
        dataMasks.setIndexedTypeMask((byte)0, (short) 25, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011011000"));
        // Index 26 is the highest group-0 index this method registers, against 30 in
        // getSegmentedStreetMasks.
        dataMasks.setIndexedTypeMask((byte)0, (short) 26, streetPoint);

        // Masks for Data File
        streetPoint = new TypeMask();
        // In group 1 of this method, each entry sets exactly one of the unsigned short or unsigned
        // byte slots, always with the same single pattern. Each entry also sets either a short
        // mask or an int mask, never both, and those two slots receive the same literal string
        // throughout the group. Every entry except indices 5 and 9 also sets a long mask, again
        // with one shared pattern.
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Group 1 starts again at index 1. Keys are told apart by the group byte, so (0, 1) and
        // (1, 1) are separate registrations even though both use index 1.
        dataMasks.setIndexedTypeMask((byte)1, (short) 1, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Indices 2 and 4 set the same int, long and string patterns. They differ only in which
        // unsigned setter receives the shared pattern: unsigned byte at index 2, unsigned short at
        // index 4. Routing both to the same setter would make the two keys identical.
        dataMasks.setIndexedTypeMask((byte)1, (short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101000000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Index 3 has the same int, long and unsigned byte settings as index 2, but its string
        // pattern appears nowhere else in this group.
        dataMasks.setIndexedTypeMask((byte)1, (short) 3, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 4, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Index 5 sets no long mask. Only indices 5 and 9 in this group leave that slot untouched,
        // and both use string patterns found at no other group-1 index.
        dataMasks.setIndexedTypeMask((byte)1, (short) 5, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Indices 6 and 7 set the same long, short and string masks and differ only in the
        // unsigned slot they fill: unsigned short at 6, unsigned byte at 7.
        dataMasks.setIndexedTypeMask((byte)1, (short) 6, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 7, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Index 8 matches index 10 in its int, long and string masks. It uses the unsigned short
        // slot where index 10 uses the unsigned byte slot.
        dataMasks.setIndexedTypeMask((byte)1, (short) 8, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Index 9 has the same slot layout as index 5, with short, string and unsigned byte and no
        // long, but a different string pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 9, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 10, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Index 11 matches index 1 in its long, short and string masks and differs only by using
        // the unsigned byte slot where index 1 uses the unsigned short slot. It is the last
        // group-1 key, so group 1 here covers indices 1 to 11.
        dataMasks.setIndexedTypeMask((byte)1, (short) 11, streetPoint);

        // Data Files for Items Line Attributes
        streetPoint = new TypeMask();
        // All three group-2 entries in this method set the same byte pattern and the same long
        // pattern. Only the final component changes from one index to the next.
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 1, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        // Indices 1 and 2 pass the same pattern to different slots: unsigned byte at index 1,
        // unsigned short at index 2. Apart from that the two keys are identical.
        dataMasks.setIndexedTypeMask((byte)2, (short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000010000"));
        // Index 3 sets no unsigned mask and sets a string mask instead, on top of the shared byte
        // and long patterns.
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 3, streetPoint);

        // The container is returned holding the 40 registrations built above. Nothing is added
        // after this point.
        return dataMasks;
    }


    /**
     * CHE Street Data File Masks
     */
    public static DataFileMasks getSegmentedStreetMasks()
    {
        // A new container is created per call, as in getAPStreetMasks. This method registers 30
        // keys in group 0, 42 in group 1 and 8 in group 2, which makes 30 + 42 + 8 = 80 in all. It
        // uses the same literal casts and the same rebinding of the variable, so the same byte and
        // short range limits apply.
        DataFileMasks dataMasks = new DataFileMasks();
        TypeMask streetPoint = new TypeMask();

        // Masks for Index File
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110011000"));
        // Index 1 has the same string pattern as index 1 of getAPStreetMasks, and index 2 below
        // also matches. Indices 3 and 4 are in the opposite order from that method.
        dataMasks.setIndexedTypeMask((byte)0, (short) 1, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000010010001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 3, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000110001000"));
        // This is the pattern getAPStreetMasks registers at index 3. Code that expects a key to
        // mean the same thing in both tables cannot rely on matching numbers beyond index 2.
        dataMasks.setIndexedTypeMask((byte)0, (short) 4, streetPoint);

        streetPoint = new TypeMask();
        // Char masks again come in two patterns, the same two strings used in getAPStreetMasks.
        // The one set here also appears at indices 11, 15, 16, 18 and 30. The other appears at
        // indices 17, 20, 23, 26, 27 and 28.
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000010001000"));
        // Index 5 is index 19's string pattern plus the first char pattern, so keys 5 and 19
        // differ only in the char slot.
        dataMasks.setIndexedTypeMask((byte)0, (short) 5, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 6, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 7, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 8, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010000000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 9, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010010000"));
        // Indices 6 to 10 set only a string mask. Index 10 here carries the pattern that
        // getAPStreetMasks stores at index 11, another effect of the different ordering.
        dataMasks.setIndexedTypeMask((byte)0, (short) 10, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110001000"));
        // Index 11 reuses index 3's string pattern with the first char pattern. It is the same
        // pair of patterns that getAPStreetMasks registers at its index 10.
        dataMasks.setIndexedTypeMask((byte)0, (short) 11, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010011000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 12, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000010110001000"));
        // Index 13 is string-only, and its pattern is used by no other index in this group.
        dataMasks.setIndexedTypeMask((byte)0, (short) 13, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010010000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 14, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110011000"));
        // Index 15 pairs the first char pattern with the string pattern that index 24 registers
        // alone.
        dataMasks.setIndexedTypeMask((byte)0, (short) 15, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000110001000"));
        // Index 16 is index 4's string pattern plus the first char pattern, the same combination
        // getAPStreetMasks stores at index 14.
        dataMasks.setIndexedTypeMask((byte)0, (short) 16, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000010011001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 17, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000110011000"));
        // Index 18 is index 1's string pattern with the first char pattern, which is the same pair
        // getAPStreetMasks stores at index 15.
        dataMasks.setIndexedTypeMask((byte)0, (short) 18, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000010001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 19, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010011001000"));
        // Indices 17 and 20 use the second char pattern with string patterns that no string-only
        // index of this group shares.
        dataMasks.setIndexedTypeMask((byte)0, (short) 20, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 21, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010010011000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 22, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011011000"));
        // Index 23 puts the second char pattern over index 29's string pattern, and index 26 below
        // does the same with index 25's. Each of these pairs of keys differs only in the char
        // slot.
        dataMasks.setIndexedTypeMask((byte)0, (short) 23, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110011000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 24, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 25, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 26, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000011001000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 27, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010011011000"));
        // Indices 27 and 28 also carry the second char pattern. Their string patterns have no
        // string-only counterpart in this group.
        dataMasks.setIndexedTypeMask((byte)0, (short) 28, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000011011000"));
        dataMasks.setIndexedTypeMask((byte)0, (short) 29, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setCharHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010110001000"));
        // Index 30 is index 7's string pattern under the first char pattern. It is the highest
        // group-0 index in this method, four above the highest in getAPStreetMasks.
        dataMasks.setIndexedTypeMask((byte)0, (short) 30, streetPoint);

        // Masks for Data File
        streetPoint = new TypeMask();
        // Every one of the 42 group-1 entries in this method sets an int mask, a long mask, a
        // string mask and exactly one unsigned mask, and some also set a short mask. Unlike group
        // 1 of getAPStreetMasks, int and short masks can appear together here, as they do from
        // index 2 on. The long slot always receives one of two patterns.
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Group 1 restarts at index 1 and runs without gaps to 42 in this method.
        dataMasks.setIndexedTypeMask((byte)1, (short) 1, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 2 and 24 share their int, long, short and string patterns and differ only in the
        // unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        // Indices 3 and 11 are the same except for their unsigned byte patterns. Many group-1 keys
        // in this method come in pairs like this, so a change meant for both members must be made
        // in both blocks.
        dataMasks.setIndexedTypeMask((byte)1, (short) 3, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 4 and 42 set the same int, long, short and string masks. Index 4 sends the
        // unsigned pattern to the unsigned short slot and index 42 sends it to the unsigned byte
        // slot. Index 38 matches index 42 except for its unsigned byte pattern. Indices 4 and 10
        // are the only group-1 entries here that use the unsigned short slot.
        dataMasks.setIndexedTypeMask((byte)1, (short) 4, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 5, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        // Indices 5 and 6 set the same int, long and string masks and differ only in the unsigned
        // byte pattern. Neither sets a short mask.
        dataMasks.setIndexedTypeMask((byte)1, (short) 6, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Index 7 uses a short pattern that indices 20, 32 and 35 also use. Indices 7 and 35
        // differ only in their unsigned byte patterns.
        dataMasks.setIndexedTypeMask((byte)1, (short) 7, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 8, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 8 and 9 share their int, long and string masks and differ only in the unsigned
        // byte pattern. Neither sets a short mask. The same int pattern also appears at indices 13
        // and 29.
        dataMasks.setIndexedTypeMask((byte)1, (short) 9, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Index 10 is the other group-1 entry that uses the unsigned short slot. Indices 12 and 14
        // repeat its int, long and string masks but send their pattern to the unsigned byte slot
        // instead.
        dataMasks.setIndexedTypeMask((byte)1, (short) 10, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 11, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 12, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        // Indices 13 and 29 match in every slot except the unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 13, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 14, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 15 and 23 are identical apart from the unsigned byte pattern. Index 26 uses the
        // same two patterns for its int and short slots but swapped between them, and it has a
        // different string pattern. The slot a pattern is passed to is therefore part of what
        // distinguishes a key.
        dataMasks.setIndexedTypeMask((byte)1, (short) 15, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 16, 27, 30 and 40 share their long and string patterns. Indices 16 and 27 use
        // one int pattern and indices 30 and 40 use another, and within each pair only the
        // unsigned byte pattern differs.
        dataMasks.setIndexedTypeMask((byte)1, (short) 16, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Index 17 is index 30 with a short mask added. Index 19 is index 40 with the same short
        // mask added, and 17 and 19 differ from each other only in the unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 17, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 18 and 37 differ only in the unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 18, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 19, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 20 and 32 differ only in the unsigned byte pattern. Index 20 shares its short
        // pattern with index 7.
        dataMasks.setIndexedTypeMask((byte)1, (short) 20, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        // Indices 21 and 25 differ only in the unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 21, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 22 and 28 differ only in the unsigned byte pattern. Adding a short mask to index
        // 28's masks gives index 36, and adding one to index 22's masks gives index 39.
        dataMasks.setIndexedTypeMask((byte)1, (short) 22, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 23, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 24, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 25, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000010000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 26, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 27, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 28, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 29, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 30, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        // Indices 31 and 33 share their int, long and string masks and differ only in the unsigned
        // byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 31, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000101100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 32, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 33, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Indices 34 and 41 differ only in the unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 34, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000011000000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100001100000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        // Index 35 is index 7 with a different unsigned byte pattern.
        dataMasks.setIndexedTypeMask((byte)1, (short) 35, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 36, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010001010000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 37, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 38, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 39, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 40, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100010100000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        dataMasks.setIndexedTypeMask((byte)1, (short) 41, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
        streetPoint.setShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000100000000000000000000000000000000"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001100000000000000"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Group 1 ends at index 42, which gives 42 keys here against 11 in getAPStreetMasks.
        dataMasks.setIndexedTypeMask((byte)1, (short) 42, streetPoint);

        // Data Files for Items Line Attributes
        streetPoint = new TypeMask();
        // All eight group-2 entries in this method set this same byte pattern, and none sets a
        // long mask. They vary only in the blob and unsigned slots. Indices 3, 4, 7 and 8 are
        // indices 1, 6, 5 and 2 respectively, each with a blob mask added.
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 1, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        // Index 2 puts its pattern in the unsigned byte slot only. Index 5 puts the same pattern
        // in the unsigned short slot only.
        dataMasks.setIndexedTypeMask((byte)2, (short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        streetPoint.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 3, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        streetPoint.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Index 4 splits its unsigned patterns the opposite way to index 3. The pattern index 3
        // gives the unsigned short slot goes to the unsigned byte slot here, and the reverse.
        dataMasks.setIndexedTypeMask((byte)2, (short) 4, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 5, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 6, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        streetPoint.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 7, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        streetPoint.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
        // Unsigned Integers of different types
        streetPoint.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
        dataMasks.setIndexedTypeMask((byte)2, (short) 8, streetPoint);

        // Returns the container holding 80 registrations: 30 in group 0, 42 in group 1 and 8 in
        // group 2.
        return dataMasks;
    }


    /**
     * Builds a container with a single registration, key (5, 1), made of byte, long and string
     * masks. The byte and long patterns are the same strings that getGeoInfoDataFileMasks sets at
     * its indices 2, 4, 9 and 11, so a change to those patterns in one method is not carried over
     * to the other.
     */
    public static DataFileMasks getPostInfoDataFileMasks()
    {
        // A new container is created per call, as in the street methods. No groups 0 to 2 are
        // filled here.
        DataFileMasks dataMasks = new DataFileMasks();
        TypeMask streetPoint = new TypeMask();

        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        // Group 5 is used only by this method in this class, and index 1 is the only group-5 key
        // it registers.
        dataMasks.setIndexedTypeMask((byte)5,(short) 1, streetPoint);

        return dataMasks;
    }


    /**
     * Fills group 4 with 23 consecutive indices. Most entries set only a string mask. Indices 2,
     * 4, 9 and 11 also set byte and long masks whose patterns match the single entry of
     * getPostInfoDataFileMasks.
     */
    public static DataFileMasks getGeoInfoDataFileMasks()
    {
        // A new container is created per call. Group 4 is the only group this method writes, and
        // no other method in this class uses it.
        DataFileMasks dataMasks = new DataFileMasks();
        TypeMask streetPoint = new TypeMask();

        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000000111"));
        // Index 1 is a string-only mask. Its pattern is used by no other index in the group.
        dataMasks.setIndexedTypeMask((byte)4,(short) 1, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100000001111"));

        // Index 2 combines the byte and long masks with the string pattern that index 14 registers
        // alone, so the two keys differ only in those extra slots.
        dataMasks.setIndexedTypeMask((byte)4,(short) 2, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 3, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001111"));
        // Index 4 is index 3's string pattern plus the byte and long masks.
        dataMasks.setIndexedTypeMask((byte)4,(short) 4, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 5, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 6, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 7, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000111000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 8, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001000001111"));
        // Index 9 is index 5's string pattern plus the byte and long masks.
        dataMasks.setIndexedTypeMask((byte)4,(short) 9, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000010000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 10, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
        streetPoint.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101000001111"));
        // Index 11 is index 22's string pattern plus the byte and long masks. It is the last
        // group-4 entry that sets more than a string mask.
        dataMasks.setIndexedTypeMask((byte)4,(short) 11, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 12, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000110000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 13, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000100000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 14, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000111100001111"));
        // Indices 15, 16, 17 and 21 share the same leading portion in their string patterns. No
        // other group-4 entry has that leading portion.
        dataMasks.setIndexedTypeMask((byte)4,(short) 15, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000011100001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 16, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000110100001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 17, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 18, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000011000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 19, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000001000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 20, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000001000000000000000000000010100001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 21, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101000001111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 22, streetPoint);

        streetPoint = new TypeMask();
        streetPoint.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000101000000111"));
        dataMasks.setIndexedTypeMask((byte)4,(short) 23, streetPoint);

        // Returns the 23 group-4 registrations, with indices 1 to 23 each used exactly once.
        return dataMasks;
    }
}
