/*
 * Builds the lookup tables of field masks used to parse three binary data file layouts: geo info,
 * post office and street. Each builder makes a new DataFileMasks and fills it one key pair at a
 * time. For each pair it creates a TypeMask, sets some of that mask's per-value-type parts from
 * literal binary strings through TypeMask.convertBinaryStringToHash, and then stores it with
 * setIndexedTypeMask. No state is kept between calls: each call parses every literal again and
 * returns a separate table, and the builders may run in any order or repeatedly.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * The class has only static builders and no fields, so nothing here needs an instance, and the
 * three builders do not depend on each other.
 */
public class CAN_PointDataFileMasksProvider {

    /**
     * This method provides the bit masks required to properly parse a
     * binary geo info data file.
     *
     * @return the masks, indexed by encoding type and record type
     */
    public static DataFileMasks buildGeoInfoDataFileMasks(){

        // The table starts empty and gets exactly five entries below, all under first key 4 with
        // second keys 1 to 5, so any other key pair is absent from the geo info table.
        DataFileMasks stuff = new DataFileMasks();

            // Every entry follows the same three steps: create a TypeMask, call the setters for
            // the value types that record uses, then store it. A setter that is not called leaves
            // that part at whatever TypeMask's constructor gives, so adding or removing a setter
            // line changes which value types the entry covers.
            TypeMask tempMask = new TypeMask();
            // The conversion runs when this builder executes, not when the class compiles, so a
            // malformed literal shows up only at call time. In this entry the byte and long parts
            // are built from the same literal.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            // Entry 1 differs from entry 2 only in this string literal. Read as text, it has the
            // single 1 of entry 2's string literal plus one more 1 further left.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001000100"));
            // setIndexedTypeMask is called only after all setters, so the stored entry is complete
            // whether the table keeps this object or a copy. The casts pick the key types
            // explicitly, because Java does not narrow int literals when it matches method
            // arguments.
            stuff.setIndexedTypeMask((byte) 4, (short) 1, tempMask);

            // tempMask is pointed at a new object rather than cleared and reused, so entry 1 stays
            // untouched if the table holds the reference it was given. Every later block relies on
            // this same first step.
            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            stuff.setIndexedTypeMask((byte) 4, (short) 2, tempMask);

            // Entries 3 and 4 mirror entries 1 and 2. They use the same two string literals in the
            // same order, but they set no long part and their byte literal ends in 10 instead of
            // 11.
            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000001000100"));
            stuff.setIndexedTypeMask((byte) 4, (short) 3, tempMask);

            // Entry 4 is entry 3 with the shorter string literal, just as entry 2 is entry 1 with
            // it.
            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            stuff.setIndexedTypeMask((byte) 4, (short) 4, tempMask);

            // Entry 5 has the byte and long literals of entries 1 and 2 but sets no string part,
            // which makes it the only geo info entry without one.
            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 4, (short) 5, tempMask);

      // The filled table is returned without being cached, so a second call builds and returns
      // another five-entry table.
      return stuff;
    }


    /**
     * This method provides the bit masks required to properly parse a
     * binary post office data file. No masks are defined for it.
     *
     * @return an empty set of masks
     */
    public static DataFileMasks buildPostInfoDataFileMasks(){
        // No key pair is stored, so the result has the content of a freshly constructed
        // DataFileMasks, and whatever a lookup on it yields is decided by DataFileMasks alone.
        DataFileMasks stuff = new DataFileMasks();
       // Each call returns a new instance, so a caller that adds entries to its table does not
       // affect tables handed to other callers.
       return stuff;
    }

    /**
     * This method provides the bit masks required to properly parse a
     * binary street data file.
     *
     * @return the masks, indexed by encoding type and record type
     */
    public static DataFileMasks buildStreetDataFileMasks(){
       // The street table gets 148 entries in four groups by first key: 0 with second keys 1 to
       // 35, 1 with 1 and 2, 2 with 1 to 74, and 3 with 1 to 37. Each group calls its own set of
       // TypeMask setters, so the setters in a block show which group it belongs to.
       DataFileMasks stuff = new DataFileMasks();

            // Group 0 sets only byte and string parts. Its string part takes just three literals:
            // the one in this entry, one with a single leading 1, and one that holds, as text, the
            // 1s of both.
            TypeMask tempMask = new TypeMask();
            // Entries 1, 4, 12 and 23 share this byte tail and this string literal. They differ
            // only in the first two characters of the byte literal, which are 00, 01, 10 and 11.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            // This string literal is the one group 0 uses most often, in 14 of its 35 entries.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 1, tempMask);

            tempMask = new TypeMask();
            // Entries 2, 8, 34 and 33 share this byte tail and the same string literal. They
            // differ only in the head of the byte literal: 00, 01, 10 and 11 in that order.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 2, tempMask);

            tempMask = new TypeMask();
            // Entries 3, 5, 11 and 21 carry the byte tail 110 under the heads 00, 01, 10 and 11
            // and set no string part. Entries 13, 15, 19 and 35 repeat those four byte literals
            // and add the single-leading-1 string literal.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 0, (short) 3, tempMask);

            tempMask = new TypeMask();
            // Entry 4 has entry 1's byte literal with a 1 as its second character. Entry 17 keeps
            // that byte literal and swaps the string literal for the combined one.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 4, tempMask);

            tempMask = new TypeMask();
            // Entry 5 is byte-only. Entry 15 uses the same byte literal with the single-leading-1
            // string literal added.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 0, (short) 5, tempMask);

            tempMask = new TypeMask();
            // Entries 6, 9 and 29 use the byte tail 011 under the heads 00, 01 and 10 and set no
            // string part. Entries 20 and 24 add the single-leading-1 string literal to the first
            // two of them.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 0, (short) 6, tempMask);

            // Entries 7 and 30 are the only entries in group 0 with no byte part. They differ only
            // in their string literal: this one here and the combined one in entry 30.
            tempMask = new TypeMask();
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 7, tempMask);

            tempMask = new TypeMask();
            // Entry 8 shares its byte literal with entry 22, and the two differ only in which
            // string literal they use.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 8, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 0, (short) 9, tempMask);

            // Entry 10 is entry 1 with the combined string literal in place of the plain one. The
            // same swap links 2 and 14, 4 and 17, 8 and 22, 12 and 16, 18 and 32, and 7 and 30.
            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 10, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 0, (short) 11, tempMask);

            tempMask = new TypeMask();
            // Entry 12 has a leading 1 on entry 1's byte literal. Entry 16 is entry 12 with the
            // combined string literal.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 12, tempMask);

            tempMask = new TypeMask();
            // Entry 13 is entry 3 with the single-leading-1 string literal added. The byte literal
            // and string part must both match for a record to fall under this key rather than key
            // 3.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 13, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 14, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 15, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 16, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 17, tempMask);

            tempMask = new TypeMask();
            // Entries 18 and 28 have no 1 in the byte tail, only in the head (01 and 10), and both
            // use the plain string literal. Entry 32 is entry 18 with the combined string literal.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 18, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 19, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 20, tempMask);

            tempMask = new TypeMask();
            // Entry 21 is byte-only, and its byte literal starts with two 1s. Within group 0 that
            // head is used only by entries 21, 23, 33 and 35.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 0, (short) 21, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 22, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 23, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 24, tempMask);

            tempMask = new TypeMask();
            // Entries 25, 26 and 27 use the byte tail 010 under the heads 00, 01 and 10 and set no
            // string part. Only entry 26 has a counterpart with the single-leading-1 string
            // literal, which is entry 31.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000010"));
            stuff.setIndexedTypeMask((byte) 0, (short) 25, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000010"));
            stuff.setIndexedTypeMask((byte) 0, (short) 26, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000010"));
            stuff.setIndexedTypeMask((byte) 0, (short) 27, tempMask);

            tempMask = new TypeMask();
            // Entry 28 has the head-only byte literal 10 and the plain string literal, making it
            // the counterpart of entry 18 with the head 01.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 28, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 0, (short) 29, tempMask);

            tempMask = new TypeMask();
            // Entry 30 sets only the combined string literal, and it is the last byte-less entry
            // in group 0.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 30, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000010"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 31, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 32, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 33, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000010000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 34, tempMask);

            tempMask = new TypeMask();
            // Entry 35 closes group 0. It is entry 21's byte literal with the single-leading-1
            // string literal added.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 0, (short) 35, tempMask);

            // Group 1 has two entries that share the same long, short, string and blob literals.
            // Neither entry sets a byte part, and they are the only street entries that set a blob
            // part.
            tempMask = new TypeMask();
            tempMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001000000000000000"));
            tempMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            // The final literal goes to the unsigned-byte part in entry 1 and to the
            // unsigned-short part in entry 2, and that is the only difference between the two
            // entries.
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            stuff.setIndexedTypeMask((byte) 1, (short) 1, tempMask);

            // Entry 2 must keep its four shared literals in step with entry 1. Changing one
            // without the other makes the two entries differ in more than the unsigned part.
            tempMask = new TypeMask();
            tempMask.setLongHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001001"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("000000000000100000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000001000000000000000"));
            tempMask.setBlobHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            stuff.setIndexedTypeMask((byte) 1, (short) 2, tempMask);

            // Group 2 is the largest group, with 74 entries. Every entry sets the byte part from
            // this same literal ending in 111 and never sets a long or blob part. What changes
            // between entries is the short, string, int, unsigned-byte and unsigned-short parts.
            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            // When a group 2 entry sets a short part, it uses one of only two literals. One is
            // this one, with a 1 as its second character. The other has 1s as its second and third
            // characters and first appears in entry 13.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            // In entry 1 the literal ending in 110 is in the unsigned-byte part, while the
            // unsigned-short literal has only a 1 near the front. Entry 2 moves the 110 tail into
            // the unsigned-short literal and drops the unsigned-byte part, and this trade recurs
            // across the group.
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 1, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 2, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 3, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 4, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 5, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 6, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 7, tempMask);

            tempMask = new TypeMask();
            // Entries 8 and 9 set no short part. Entry 8 puts the 110 literal in the
            // unsigned-short part and entry 9 puts it in the unsigned-byte part.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 8, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 9, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 10, tempMask);

            tempMask = new TypeMask();
            // Entry 11 is entry 2 with the string part added. The same relation links 14 to 4, 15
            // to 6 and 17 to 3.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 11, tempMask);

            tempMask = new TypeMask();
            // Entry 12 is entry 8 plus the string part, entry 25 is entry 9 plus it, and entry 54
            // is entry 28 plus it. Those six entries are the only ones in group 2 with no short
            // part.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 12, tempMask);

            tempMask = new TypeMask();
            // Entry 13 is entry 4 with the second short literal in place of the first. In the same
            // way 18 pairs with 2, 19 with 3 and 24 with 6, so in each pair only the short literal
            // differs.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 13, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 14, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 15, tempMask);

            tempMask = new TypeMask();
            // Entry 16 is entry 1 with the second short literal. Entry 20 relates to 7, 22 to 10
            // and 23 to 5 in the same way.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 16, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 17, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 18, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 19, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 20, tempMask);

            tempMask = new TypeMask();
            // Entry 21 is entry 1 plus the string part. Entries 26, 27 and 29 add the string part
            // to entries 5, 7 and 10 in turn.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 21, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 22, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 23, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 24, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 25, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 26, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 27, tempMask);

            tempMask = new TypeMask();
            // Entry 28 sets only the byte and int parts. It is the first of 18 group 2 entries
            // with an int part, and all 18 use this same int literal. None of those 18 has an
            // unsigned-short literal ending in 110.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 2, (short) 28, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 29, tempMask);

            tempMask = new TypeMask();
            // Entries 30, 31, 33 and 37 give the unsigned-byte part the literal ending in 001 and
            // keep the 110 tail on the unsigned-short literal. Apart from that added unsigned-byte
            // part they match entries 2, 6, 4 and 3.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 30, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 31, tempMask);

            tempMask = new TypeMask();
            // Entry 32 is entry 13 with the string part added. Entries 35, 36 and 39 do the same
            // for 18, 24 and 19.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 32, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 33, tempMask);

            tempMask = new TypeMask();
            // Entry 34 brings in a third unsigned-byte literal that ends in 111 and reads the same
            // as the byte literal. Entries 34, 43, 45 and 46 use it with the first short literal
            // and differ only in where the unsigned-short literal's single 1 falls.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 34, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 35, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 36, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 37, tempMask);

            tempMask = new TypeMask();
            // Entries 38, 40, 42 and 44 are entries 16, 20, 23 and 22 with the string part added.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 38, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 39, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 40, tempMask);

            tempMask = new TypeMask();
            // Entry 41 is the first entry to pair the int part with a short part. Entries 41, 47,
            // 49 and 50 all use the second short literal with no string part and differ only in
            // the head of the unsigned-short literal.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 41, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 42, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 43, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000110"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 44, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 45, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 46, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 47, tempMask);

            tempMask = new TypeMask();
            // Entries 48, 51, 52 and 55 are entries 30, 33, 31 and 37 with the string part added.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 48, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 49, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 50, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 51, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 52, tempMask);

            tempMask = new TypeMask();
            // Entries 53, 57, 58 and 61 are entries 43, 34, 46 and 45 with the string part added.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 53, tempMask);

            tempMask = new TypeMask();
            // Entry 54 is entry 28 with the string part added. Like entry 28, it leaves the short
            // part and both unsigned parts unset.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            stuff.setIndexedTypeMask((byte) 2, (short) 54, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 55, tempMask);

            tempMask = new TypeMask();
            // Entries 56, 59 and 63 pair the int part with the first short literal and no string
            // part, and differ only in the head of the unsigned-short literal. Entries 67 and 60
            // are 56 and 59 with the string part added.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 56, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 57, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 58, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 59, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 60, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 61, tempMask);

            tempMask = new TypeMask();
            // Entries 62, 64, 65 and 68 are entries 49, 41, 47 and 50 with the string part added.
            // As a result, every int entry that uses the second short literal appears both with
            // and without a string part.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 62, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 63, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 64, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 65, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 66, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 67, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 68, tempMask);

            tempMask = new TypeMask();
            // Entry 69 is entry 60 with the unsigned-byte literal ending in 001 added, and entry
            // 72 is entry 56 with the same addition.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000100"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 69, tempMask);

            tempMask = new TypeMask();
            // Entries 70 and 73 are entries 31 and 33 with the second short literal in place of
            // the first.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 70, tempMask);

            tempMask = new TypeMask();
            // Entries 71 and 74 are entries 45 and 43 with the second short literal in place of
            // the first, and entry 74 closes group 2.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("000100000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 71, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setIntHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 72, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000001"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000110"));
            stuff.setIndexedTypeMask((byte) 2, (short) 73, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("011000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000111"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 2, (short) 74, tempMask);

            tempMask = new TypeMask();
            // Group 3 never sets a long, int or blob part. Every short part it sets uses one
            // literal with a single leading 1. Entry 1 holds only an unsigned-byte part.
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 1, tempMask);

            tempMask = new TypeMask();
            // Entry 2 is entry 1 plus the string literal ending in 1000. Many group 3 entries are
            // another entry with exactly this literal added.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 2, tempMask);

            tempMask = new TypeMask();
            // Entry 3 is entry 24 plus that string literal, and entry 5 is entry 3 plus the short
            // part. So 24, 3 and 5 form a chain that adds one part at a time.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 3, tempMask);

            tempMask = new TypeMask();
            // Entry 4 splits its 1s between the unsigned-byte and unsigned-short literals. It is
            // entry 14 plus the string literal, and entry 18 is entry 4 plus the short part.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 4, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 5, tempMask);

            tempMask = new TypeMask();
            // Entry 6 is entry 1 plus the short part. Entry 10 adds the string literal to entry 6,
            // which also makes it entry 2 plus the short part.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 6, tempMask);

            tempMask = new TypeMask();
            // Entry 7 is entry 27 plus the string literal, and it is also entry 17 plus the short
            // part.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 7, tempMask);

            tempMask = new TypeMask();
            // Entry 8 is entry 13 plus the short part. Entry 9 adds the string literal to entry 8,
            // which also makes it entry 16 plus the short part.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 8, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 9, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 10, tempMask);

            tempMask = new TypeMask();
            // Entry 11 holds only a byte part whose literal starts with two 1s. Entry 28 adds the
            // string literal, entry 36 adds the short part and entry 35 adds both.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 11, tempMask);

            tempMask = new TypeMask();
            // Entry 12's string literal has the 1 of the shared 1000 literal plus a leading 1.
            // Entry 23 is entry 12 plus the short part.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000001000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 12, tempMask);

            tempMask = new TypeMask();
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 13, tempMask);

            tempMask = new TypeMask();
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 14, tempMask);

            tempMask = new TypeMask();
            // Entry 15's string literal is the shared 1000 literal with two more trailing 1s.
            // Entry 22 is entry 15 plus the short part. Entries 19 and 25 use the 011 tail alone,
            // without and with the short part.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001011"));
            stuff.setIndexedTypeMask((byte) 3, (short) 15, tempMask);

            tempMask = new TypeMask();
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 16, tempMask);

            tempMask = new TypeMask();
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 17, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 18, tempMask);

            tempMask = new TypeMask();
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 3, (short) 19, tempMask);

            tempMask = new TypeMask();
            // Entry 20's string literal has a single leading 1 and nothing else. Entry 30 is entry
            // 20 plus the short part.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 20, tempMask);

            tempMask = new TypeMask();
            // Entry 21 holds only a byte part whose literal starts with 001. Entry 31 adds the
            // short part, entry 34 adds the string literal and entry 33 adds both.
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 21, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001011"));
            stuff.setIndexedTypeMask((byte) 3, (short) 22, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000001000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 23, tempMask);

            tempMask = new TypeMask();
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 24, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000000011"));
            stuff.setIndexedTypeMask((byte) 3, (short) 25, tempMask);

            tempMask = new TypeMask();
            // Entry 26 is entry 24 plus the short part, and entry 5 is entry 26 plus the string
            // literal.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 26, tempMask);

            tempMask = new TypeMask();
            // Entry 27 is entry 32 plus the short part, and entry 7 adds the string literal on top
            // of that.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 27, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 28, tempMask);

            tempMask = new TypeMask();
            // Entry 29 is entry 14 plus the short part, and entry 18 is entry 29 plus the string
            // literal.
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("010000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 29, tempMask);

            tempMask = new TypeMask();
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 30, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 31, tempMask);

            tempMask = new TypeMask();
            tempMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 32, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 33, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("001000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 34, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 35, tempMask);

            tempMask = new TypeMask();
            tempMask.setByteHash(TypeMask.convertBinaryStringToHash("110000000000000000000000000000000000000000000000000000000000000"));
            tempMask.setShortHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 36, tempMask);

            tempMask = new TypeMask();
            // Entry 37 is the only entry in group 3 whose string literal ends in 1010. It pairs
            // that literal with the unsigned-byte literal that has a single leading 1, and it is
            // the last entry of the group.
            tempMask.setStringHash(TypeMask.convertBinaryStringToHash("000000000000000000000000000000000000000000000000000000000001010"));
            tempMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash("100000000000000000000000000000000000000000000000000000000000000"));
            stuff.setIndexedTypeMask((byte) 3, (short) 37, tempMask);

       // Returns the full 148-entry table. No key pair is given two masks anywhere in this method,
       // so no block depends on what setIndexedTypeMask does with a repeated key.
       return stuff;
    }
}
