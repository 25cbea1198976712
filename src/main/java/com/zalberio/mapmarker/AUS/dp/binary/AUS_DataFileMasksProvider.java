/*
 * Builds fixed tables of TypeMask values for geo-info, post-info, street and G-NAF street data
 * files. Each static method creates a new DataFileMasks, fills it with setIndexedTypeMask under a
 * record-type byte and an index short, and returns it. The methods share no state and may be
 * called in any order. Each TypeMask is given one or more binary-string masks, one per value kind
 * (byte, short, int, long, string, blob, boolean, unsigned byte, unsigned short), each converted
 * with TypeMask.convertBinaryStringToHash. Kinds an entry does not set stay as a new TypeMask
 * leaves them.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

/**
 * Package-private and holding only static factory methods, so the tables are reachable only from
 * code in the same package and no instance is ever needed.
 */
class AUS_DataFileMasksProvider
   {
   /**
    * Build data file masks for Geo-Info records.
    */
   static DataFileMasks buildGeoInfoDataFileMasks()
      {
      // A new DataFileMasks is built on every call, so each caller gets its own table and nothing
      // one caller does to its table can reach another caller's result.
      final DataFileMasks masks = new DataFileMasks();
      // Declared once and pointed at a new TypeMask before each entry; reusing one object would
      // carry the hashes set for the previous entry into the next one.
      TypeMask typeMask;
      
      // Entry 1 of record type 4. Its byte and long patterns are repeated unchanged in entries 2
      // to 5, so only the string mask tells the five geo-info entries apart.
      typeMask = new TypeMask();
      // Byte mask with two set digits: the rightmost one and one far to its left; the same value
      // appears in all five geo-info entries.
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      // Long mask with the two rightmost digits set; the same value is used in each geo-info entry
      // and in the single post-info entry below.
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      // String mask ending 100000110; the other four entries derive from it by adding or clearing
      // single digits, as traced at each of them.
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000100000110"));
      // Stored under record type 4, index 1; index numbers for this record type run 1 to 5 without
      // gaps.
      masks.setIndexedTypeMask((byte) 4, (short) 1, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      // String mask ending 101000110: entry 1's 100000110 with one more digit set, the sixth from
      // the right, and nothing else changed.
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000101000110"));
      // Index 2 of record type 4; byte and long masks equal entry 1's, so this entry differs from
      // it in one string digit only.
      masks.setIndexedTypeMask((byte) 4, (short) 2, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      // String mask ending 100000100: entry 1's 100000110 with the second digit from the right
      // cleared, leaving one fewer set string digit than entry 1.
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000100000100"));
      // Index 3 of record type 4.
      masks.setIndexedTypeMask((byte) 4, (short) 3, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      // String mask ending 101000100, which combines both earlier changes: the sixth digit added
      // in entry 2 and the second digit cleared in entry 3.
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000101000100"));
      // Index 4 of record type 4.
      masks.setIndexedTypeMask((byte) 4, (short) 4, typeMask);
      
      typeMask = new TypeMask();
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000100000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      // Only the third digit from the right is set; that digit is the one shared by all five
      // geo-info string masks, so this is the smallest string set in the table.
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000100"));
      // Last geo-info entry, index 5 of record type 4.
      masks.setIndexedTypeMask((byte) 4, (short) 5, typeMask);
   
      // The returned table holds exactly these five entries, all under record type 4.
      return masks;
      }
   
   /**
    * Build data file masks for Post-Info records.
    */
   static DataFileMasks buildPostInfoDataFileMasks()
      {
      // Independent of the geo-info table: a separate fresh DataFileMasks that receives only
      // post-info entries.
      final DataFileMasks masks = new DataFileMasks();
      TypeMask typeMask;
      
      // The only entry this table receives.
      typeMask = new TypeMask();
      // Byte mask with only the rightmost digit set; unlike the geo-info byte masks it lacks the
      // high set digit.
      typeMask.setByteHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000001"));
      typeMask.setLongHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000011"));
      // String mask ending 101: the first and third digits from the right are set.
      typeMask.setStringHash(
         TypeMask.convertBinaryStringToHash(
            "000000000000000000000000000000000000000000000000000000000000101"));
      // Post-info uses record type 5, one above the geo-info type 4, and this table holds just
      // index 1.
      masks.setIndexedTypeMask((byte) 5, (short) 1, typeMask);
   
      // Returns a table with a single entry.
      return masks;
      }
       
    /**
     * Fills record types 0, 1 and 2: 17 entries under type 0, 8 under type 1 and 5 under type 2,
     * each numbered from 1. Type 0 entries set only string masks, type 1 entries all set int, long
     * and short masks, and type 2 entries all set the byte mask 111.
     */
    static DataFileMasks buildStreetDataFileMasks() {
        // Fresh table per call, as in the other builders; only the local names differ from the
        // methods above.
        DataFileMasks mask = new DataFileMasks();
        // Starts as null but is given a new TypeMask before each entry's first setter, so no
        // setter runs on null.
        TypeMask tm = null;

        // [0][1]
        tm = new TypeMask();
        // Type 0 entries set only the string hash. This pattern ends 110000000: two adjacent set
        // digits, the eighth and ninth from the right.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110000000"));
        mask.setIndexedTypeMask((byte) 0, (short) 1, tm);

        // [0][2]
        tm = new TypeMask();
        // Entry 1's pattern with one more digit to the left: ending 1110000000, three adjacent set
        // digits.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000001110000000"));
        mask.setIndexedTypeMask((byte) 0, (short) 2, tm);

        // [0][3]
        tm = new TypeMask();
        // Entry 1's 110000000 plus the fifth digit from the right, giving 110010000.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110010000"));
        mask.setIndexedTypeMask((byte) 0, (short) 3, tm);

        // [0][4]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110100000"));
        mask.setIndexedTypeMask((byte) 0, (short) 4, tm);

        // [0][5]
        tm = new TypeMask();
        // Entry 3's fifth digit without the ninth: 010010000, so only the eighth and fifth digits
        // are set.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010010000"));
        mask.setIndexedTypeMask((byte) 0, (short) 5, tm);

        // [0][6]
        tm = new TypeMask();
        // Only the eighth digit from the right. The G-NAF table's type 0, index 1 uses this same
        // pattern, yet index numbers differ between the two tables, so an index has meaning only
        // against the table built by the same method.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010000000"));
        mask.setIndexedTypeMask((byte) 0, (short) 6, tm);

        // [0][7]
        tm = new TypeMask();
        // Adds the second digit from the right to entry 1's pattern, giving 110000010; entries 8,
        // 15, 16 and 17 also carry that low digit.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110000010"));
        mask.setIndexedTypeMask((byte) 0, (short) 7, tm);

        // [0][8]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010000010"));
        mask.setIndexedTypeMask((byte) 0, (short) 8, tm);

        // [0][9]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010100000"));
        mask.setIndexedTypeMask((byte) 0, (short) 9, tm);

        // [0][10]
        tm = new TypeMask();
        // Ending 1010000000: the eighth and tenth digits are set, skipping the ninth that entries
        // 1 and 2 use.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000001010000000"));
        mask.setIndexedTypeMask((byte) 0, (short) 10, tm);

        // [0][11]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000001010010000"));
        mask.setIndexedTypeMask((byte) 0, (short) 11, tm);

        // [0][12]
        tm = new TypeMask();
        // 1110010000 is the union of entry 2's three adjacent digits and entry 3's fifth digit;
        // several type 0 entries are built as such unions.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000001110010000"));
        mask.setIndexedTypeMask((byte) 0, (short) 12, tm);

        // [0][13]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110110000"));
        mask.setIndexedTypeMask((byte) 0, (short) 13, tm);

        // [0][14]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000001110100000"));
        mask.setIndexedTypeMask((byte) 0, (short) 14, tm);

        // [0][15]
        tm = new TypeMask();
        // 010010010: entry 5's digits plus the low second digit.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010010010"));
        mask.setIndexedTypeMask((byte) 0, (short) 15, tm);

        // [0][16]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010100010"));
        mask.setIndexedTypeMask((byte) 0, (short) 16, tm);

        // [0][17]
        tm = new TypeMask();
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110100010"));
        // Index 17 is the last type 0 entry; checked pairwise, no two of the 17 type 0 string
        // patterns are equal.
        mask.setIndexedTypeMask((byte) 0, (short) 17, tm);

        // [1][1]
        tm = new TypeMask();
        // Type 1 entries all set this int mask, 11, and a short mask with a single high digit;
        // they differ only in the long, string, unsigned byte and unsigned short masks.
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Long mask 1001. Entries 3, 4, 7 and 8 use 1000 instead, dropping the rightmost digit,
        // and exactly those four are the type 1 entries that also set a string mask.
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // Unsigned byte 11 here; entry 2 is identical except that this mask becomes 10.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        mask.setIndexedTypeMask((byte) 1, (short) 1, tm);

        // [1][2]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // The only change from entry 1: unsigned byte 10 instead of 11.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        mask.setIndexedTypeMask((byte) 1, (short) 2, tm);

        // [1][3]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001000"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // String mask with three adjacent set digits far above the low end; entries 4, 7 and 8 use
        // the same value.
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000011100000000000000"));
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        mask.setIndexedTypeMask((byte) 1, (short) 3, tm);

        // [1][4]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001000"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000011100000000000000"));
        // Entry 4 equals entry 3 except for unsigned byte 11 instead of 10.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        mask.setIndexedTypeMask((byte) 1, (short) 4, tm);

        // [1][5]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // Entry 5 sets an unsigned short mask 10 in place of the unsigned byte mask, which is left
        // unset here.
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        mask.setIndexedTypeMask((byte) 1, (short) 5, tm);

        // [1][6]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001001"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // Entry 6 sets both unsigned kinds, unsigned byte 1 and unsigned short 10, alongside entry
        // 1's int, long and short masks.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        mask.setIndexedTypeMask((byte) 1, (short) 6, tm);

        // [1][7]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001000"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000011100000000000000"));
        // Entry 7 is entry 3 with unsigned short 10 where entry 3 had unsigned byte 10.
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        mask.setIndexedTypeMask((byte) 1, (short) 7, tm);

        // [1][8]
        tm = new TypeMask();
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        tm.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000001000"));
        tm.setShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        tm.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000011100000000000000"));
        // Entry 8 is entry 7 plus unsigned byte 1, extending entry 7 the same way entry 6 extends
        // entry 5.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        // Last type 1 entry, index 8.
        mask.setIndexedTypeMask((byte) 1, (short) 8, tm);

        // [2][1]
        tm = new TypeMask();
        // Type 2 entries all set this byte mask, 111. Entries 1 to 4 add unsigned masks, while
        // entry 5 adds an int mask instead.
        tm.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        mask.setIndexedTypeMask((byte) 2, (short) 1, tm);

        // [2][2]
        tm = new TypeMask();
        tm.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // The same digits as entry 1's unsigned byte mask, 110, but set as an unsigned short.
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        mask.setIndexedTypeMask((byte) 2, (short) 2, tm);

        // [2][3]
        tm = new TypeMask();
        tm.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // Entries 3 and 4 split the two digits of 110 between the unsigned kinds: here unsigned
        // byte 10 and unsigned short 100, and entry 4 swaps them.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        mask.setIndexedTypeMask((byte) 2, (short) 3, tm);

        // [2][4]
        tm = new TypeMask();
        tm.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // Entry 3 swapped: unsigned byte 100 and unsigned short 10.
        tm.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        tm.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        mask.setIndexedTypeMask((byte) 2, (short) 4, tm);

        // [2][5]
        tm = new TypeMask();
        tm.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000111"));
        // No unsigned mask here; the int mask 11 matches the one each type 1 entry sets.
        tm.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        mask.setIndexedTypeMask((byte) 2, (short) 5, tm);
        
        // Returns 30 entries in all: 17 under type 0, 8 under type 1 and 5 under type 2.
        return mask;
    }

    /**
     * Build data file masks for G-NAF street records, as AUS_GNAFStreetBuilder writes them:
     * record types 0 to 3. A record whose fields are not listed is written as a custom record.
     */
    static DataFileMasks buildGNAFStreetDataFileMasks() {
        // As in the other builders, a new table per call, filled under record types 0 to 3.
        DataFileMasks masks = new DataFileMasks();
        TypeMask typeMask;

        // Type 0, street records: main address as string 7, or byte 1 when it is a frequent string;
        // post type as string 8, or byte 2 when frequent. Streets that need special handling carry
        // their G-NAF street info as blob 33.
        typeMask = new TypeMask();
        // Index 1 sets a single string digit; index 2 below adds the next digit to its left.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 2, typeMask);
        typeMask = new TypeMask();
        // Index 3 is index 1's string mask plus byte 100.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000010000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        // Index 4 sets only a byte mask, 10, and no string mask.
        masks.setIndexedTypeMask((byte) 0, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000010"));
        // Index 5 pairs byte 10 with a string digit one place left of index 1's, 100000000.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000100000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 5, typeMask);
        typeMask = new TypeMask();
        // Index 6 sets byte 110, the union of the byte digits of indexes 3 and 4, and no string.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        masks.setIndexedTypeMask((byte) 0, (short) 6, typeMask);
        typeMask = new TypeMask();
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000110000000"));
        // Index 7 is index 2 plus this blob mask; index 8 adds the same blob mask to index 6's
        // byte 110.
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 7, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000110"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 0, (short) 8, typeMask);

        // Type 1, segment records: the range and point counts are unsigned bytes 0 and 1 and the
        // first point ints 0 and 1. The locality geo info offset is long 0, the original point
        // longs 33 and 34 (or blob 32 for several), the reliability byte 32, the mesh block int 35
        // (long 32 outside the state), the SA1 long 35 and geo containment boolean 33.
        typeMask = new TypeMask();
        // Type 1 entries 1 to 6 all set this byte mask and unsigned byte 11; only their int, long,
        // boolean and blob masks vary.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        // Int mask with two low digits and one high digit, shared by indexes 1 to 5; index 6 keeps
        // only the low 11.
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000100000000000000000000000000000000011"));
        // Long mask with two adjacent high digits and the rightmost digit; indexes 3, 5 and 6 each
        // change it by one or two digits.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 1, typeMask);
        typeMask = new TypeMask();
        // Index 2 is index 1 plus this boolean mask; each other hash matches index 1.
        typeMask.setBoolHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000100000000000000000000000000000000011"));
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000100000000000000000000000000000000011"));
        // Index 3's long mask adds the digit just left of index 1's two high digits, giving three
        // in a row.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111000000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000100000000000000000000000000000000011"));
        // Index 4 keeps only the rightmost long digit and sets a blob mask where index 1 had its
        // two high long digits.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000001"));
        typeMask.setBlobHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000100000000000000000000000000000000011"));
        // Index 5 is index 1's long mask plus the fourth digit from the right, so its low digits
        // read 1001.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011000000000000000000000000000001001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 5, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        // Index 6 adds the digit just right of index 1's two high long digits, where index 3 added
        // the one to the left, and its int mask drops the high digit.
        typeMask.setLongHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011100000000000000000000000000000001"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000011"));
        masks.setIndexedTypeMask((byte) 1, (short) 6, typeMask);

        // Type 2, range records: bytes 0 to 2 always, reliability, confidence, geocode level and
        // address class bytes 32, 33, 34 and 35, and the PID int 33 (primary PID int 34). A single
        // house is unsigned byte or short 32, string 32, or unsigned bytes 33 and 34 for a "first-
        // second" number; the PB key is string 40.
        typeMask = new TypeMask();
        // Type 2 byte mask, with three low and four high digits, is the same in all eight entries;
        // the int mask is one high digit in each entry except index 5.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        // Index 1 adds one high unsigned byte digit; index 2 sets that digit as unsigned short and
        // index 3 as a string instead.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 2, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 2, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 2, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        // Index 4 is index 1's unsigned byte plus the rightmost digit.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000001"));
        masks.setIndexedTypeMask((byte) 2, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        // Index 5's int mask gains the digit next to the shared one; otherwise it equals index 1.
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011000000000000000000000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 2, (short) 5, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        // Index 6 adds a string mask with a single digit higher than any other in this type; index
        // 7 pairs the same string with unsigned short instead of unsigned byte.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000010000000000000000000000000000000000000000"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 2, (short) 6, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000010000000000000000000000000000000000000000"));
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 2, (short) 7, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000111100000000000000000000000000000111"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001000000000000000000000000000000000"));
        // Index 8 sets two adjacent high unsigned byte digits instead of one.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000011000000000000000000000000000000000"));
        // Last type 2 entry; checked pairwise, no two of the eight share all their masks.
        masks.setIndexedTypeMask((byte) 2, (short) 8, typeMask);

        // Type 3, range unit records: confidence, geocode level and address class bytes 32, 33 and
        // 37, PID and primary PID ints 33 and 35, the unit type string 2, a single unit number as
        // unsigned byte or short 32 or string 32, and level type, number, prefix and suffix in
        // fields 33 to 36.
        typeMask = new TypeMask();
        // Type 3 byte mask is shared by indexes 1 to 5, and index 6 adds one digit to it; the int
        // mask, two high digits one place apart, is the same in all six.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000010001100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000101000000000000000000000000000000000"));
        // String 100 here, shared by indexes 1, 2 and 6; indexes 3 and 5 each add a different high
        // digit, and index 4 sets no string.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 3, (short) 1, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000010001100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000101000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        // Index 2 sets an unsigned short with the same digit in place of index 1's unsigned byte.
        typeMask.setUnsignedShortHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 3, (short) 2, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000010001100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000101000000000000000000000000000000000"));
        // Index 3 sets that high digit as part of the string mask and no unsigned mask.
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000100"));
        masks.setIndexedTypeMask((byte) 3, (short) 3, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000010001100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000101000000000000000000000000000000000"));
        // Index 4 has no string mask, only the unsigned byte beside the shared byte and int masks.
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 3, (short) 4, typeMask);
        typeMask = new TypeMask();
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000010001100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000101000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000010000000000000000000000000000000000100"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 3, (short) 5, typeMask);
        typeMask = new TypeMask();
        // Index 6 adds one byte digit and sets unsigned byte with two adjacent digits instead of
        // one.
        typeMask.setByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000011001100000000000000000000000000000000"));
        typeMask.setIntHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000101000000000000000000000000000000000"));
        typeMask.setStringHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000000000000000000000000000000000000100"));
        typeMask.setUnsignedByteHash(TypeMask.convertBinaryStringToHash(
                "000000000000000000000000000001100000000000000000000000000000000"));
        masks.setIndexedTypeMask((byte) 3, (short) 6, typeMask);

        // Returns 28 entries in all: 8 under type 0, 6 under type 1, 8 under type 2 and 6 under
        // type 3.
        return masks;
    }
   }
