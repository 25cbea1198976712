/*
 * Packs an upper-cased string into one-byte codes and expands the codes back into chars. compress
 * walks the chars left to right and lets compressChars choose, at each position, a three-char code
 * (0–39), else a two-char code (40–213), else a single-char code (214–255). Any char left without
 * a code becomes the marker 231 plus its low eight bits. The decoders handle 231 first, then pick
 * the group by comparing each code with TWO_CHAR_INDEX_START and ONE_CHAR_INDEX_START. The tables
 * in compressChars and the three expansion switches must agree code for code. All fields are
 * static constants, so calls share no changing state.
 */
package com.zalberio.mapmarker.USA.dp.binary;

// This class is used to compress a String to a USA_CompressedString and
// expand it back to a String.  If a String consists of only valid compressed
// chars, the String will be compressed into a USA_CompressedString.
// If a String contains chars that are not valid compressed characters, such
// as accent chars, these will be treated as uncompressable,
// and will be saved in an uncompressed format in the USA_CompressedString.
public class USA_StringCompressor {
    // used to indicate the end of the String
    private static final char STRING_END = (char)0;

    // special value to indicate that we are past the end of the String
    private static final char PAST_STRING_END = 129;

    /**
     * Char 32, the blank; it sits at index 36 of m_compressableChars, so convertCharToShort maps
     * it to 37 when building match keys.
     */
    private static final char SPACE = 32;

    // A list of all compressable characters.  Any character not in this list is
    // treated as uncompressable.
    private static final char[] m_compressableChars = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' ', '&', '-', '/', ',', STRING_END/*also treat end of string as compressable char*/ };

    // A value used to indicate that a byte in the USA_CompressedString represents an
    // uncompressable character.
    private static final short UNCOMPRESSABLE_CHAR = 231;

    // Start codes of the two-character and one-character groups; the three-character
    // group starts at zero.
    private static final short TWO_CHAR_INDEX_START = 40;
    /**
     * Codes from 214 up each stand for one char, and 213 is the last two-char code. Code 231 lies
     * inside this range but is the escape marker, which the decoders test before they compare
     * against this bound.
     */
    private static final short ONE_CHAR_INDEX_START = 214;

    // Make the constructor private to prevent instantiation of this class.
    private USA_StringCompressor() {}

	/**
	 * Encoding is greedy from the left with no look-ahead: at each position compressChars returns
	 * the first match in the order three-char, two-char, single char. Because the input is
	 * upper-cased first, expanding the result gives the upper-cased text, not the original case.
	 * An empty string yields no bytes, and a null argument throws NullPointerException at
	 * toUpperCase. Example: 'café' becomes 'CAFÉ', then 'CA' gives 89, 'F' gives 220 and 'É' gives
	 * the pair 231, 201, so four chars take four bytes.
	 */
	public static USA_CompressedString compress( final String strUncompressed ) {
        // Each Compressed Byte can represent three, two or one chars from the uncompressed String.
        char[] uncompressedStrArray = strUncompressed.toUpperCase().toCharArray();
        USA_CompressedString compressedStr = new USA_CompressedString();

		// i always points at the first char not yet encoded. Since a code never covers more chars
		// than remain, i lands exactly on the array length when the loop ends.
		int i = 0;
		// There is one pass per emitted code or escape pair, so the pass count equals the number
		// of codes written, not the number of chars.
		while ( i < uncompressedStrArray.length ) {
            // char1 always exists here because i is below the length; only the two chars after it
            // may be missing.
            char char1 = uncompressedStrArray[ i ];

            // Missing chars get PAST_STRING_END rather than STRING_END, because char 0 is itself a
            // compressable char that can occur in the input. compressChars skips the three-char
            // tests while char3 is missing and the two-char tests while char2 is missing. Example:
            // for 'AB' at i = 0, char2 is 'B' and char3 is missing, so only a two-char or single
            // match is possible.
            char char2 = ( i + 1 < uncompressedStrArray.length ) ? uncompressedStrArray[ i + 1 ] : PAST_STRING_END;
            char char3 = ( i + 2 < uncompressedStrArray.length ) ? uncompressedStrArray[ i + 2 ] : PAST_STRING_END;

            // The returned object carries the code and the number of input chars it covers, from
            // one to three. That count drives both the advance of i and the escape test below.
            USA_CompressedChars compressedChars = USA_StringCompressor.compressChars( char1, char2, char3 );
            // Advancing before the escape test is fine because char1 was already read. An escape
            // always reports a count of one, so exactly one input char is consumed for it.
            i += compressedChars.getNumChars();

            // The marker comes only from the default case of compressChars, which reports one
            // char, and no table entry in any group uses 231. This test therefore picks out
            // exactly the chars that need the two-byte form. 'Q' also lands here, because the
            // single-char switch has no case for it even though it is in m_compressableChars.
            if ( compressedChars.getNumChars() == 1 && compressedChars.getUnsignedByteValue() == UNCOMPRESSABLE_CHAR ) {
                // escape marker followed by the raw character
                compressedStr.addByte( UNCOMPRESSABLE_CHAR );
                // The byte after the marker holds only the low eight bits of the character, kept
                // unsigned. The decoder copies this value straight back into a char.
                compressedStr.addByte( (short)( char1 & 0xFF ) );

            } else {
                // Any other code is a single byte covering one to three chars. The decoders
                // recover that count from the code's range alone, so no count is stored beside it.
                compressedStr.addByte( compressedChars.getUnsignedByteValue() );
            }
        }

		// No end marker is appended; the decoders stop at getLength, so the byte count alone
		// bounds the string.
		return compressedStr;
	}

	/**
	 * Delegates to uncompressAsStringBuffer, so it returns the same chars, including any char 0
	 * produced by codes whose table entry ends in STRING_END.
	 */
	public static String uncompress( final USA_CompressedString strCompressed ) {
		StringBuffer sb = USA_StringCompressor.uncompressAsStringBuffer( strCompressed );
        return sb.toString();
	}

	/**
	 * Returns the same chars as uncompress, as an exact-size array, by expanding into a scratch
	 * array through the private uncompress and then trimming it. The scratch size of 3 × byte
	 * count always suffices, because a plain code yields at most three chars and an escape pair
	 * yields one char from two bytes. Example: 4 bytes give room for 12 chars; if they hold ' CO'
	 * (0), 'ER' (41) and one escape pair, 3 + 2 + 1 = 6 chars are written and 6 are kept.
	 */
	public static char[] uncompressAsCharArray( USA_CompressedString strCompressed ) {
        // allocate enough space for the largest number of chars that could come from the set of compressed Bytes
        char[] uncompressed = new char[ 3 * strCompressed.getLength() ];

        // Note that some of the chars in uncompressed may not be valid chars, so do not terminate
        // the char array until the end.
        int totalLength = USA_StringCompressor.uncompress( uncompressed, strCompressed );

        // the return value from USA_StringCompressor.uncompress is the new string length so allocate a char array 
        // that stores only the valid chars
        char[] stripped = new char[ totalLength ];
        // Copying only totalLength chars drops the unused tail of the scratch array, whose entries
        // are still zero from allocation. An empty compressed string gives an empty array.
        System.arraycopy( uncompressed, 0, stripped, 0, totalLength );

        return stripped;
    }

    /**
     * Writes the expansion into cArray from index 0 and returns the number of chars written.
     * cArray must hold at least 3 × getLength() chars, as uncompressAsCharArray arranges;
     * otherwise a store or arraycopy throws ArrayIndexOutOfBoundsException. The loop is bounded by
     * getLength(), not by the length of the getBytes() array.
     */
    private static int uncompress( char[] cArray, USA_CompressedString strCompressed ) {
        // This is the next free index in cArray, and because writing starts at zero it is also the
        // count returned at the end.
        int locationInUncompressedStr = 0;

        // The array and the count are read once before the loop, and the loop bound uses the count
        // rather than the array's length.
        short[] compressedBytes = strCompressed.getBytes();
        int numCompressedBytes = strCompressed.getLength();
        for ( int i = 0; i < numCompressedBytes; i++ ) {
            // check if this is an uncompressable char that has been stored in an uncompressed status
            short curByte = compressedBytes[ i ];
            // The marker is tested before the range checks because 231 lies in the single-char
            // range and uncompressOneChar has no case for it.
            if ( curByte == UNCOMPRESSABLE_CHAR ) {
                // Next Byte contains the value of this uncompressable character.
                i++;
                // The escape takes two bytes: the i++ above moves onto the raw byte, and the
                // loop's own i++ then steps past it, so the next pass starts on a fresh code.
                short value = compressedBytes[ i ];
                // The stored byte is the char's low eight bits, so chars 0 to 255 come back
                // unchanged. Example: the pair 231, 201 gives 'É'.
                cArray[ locationInUncompressedStr ] = (char)value;
                locationInUncompressedStr++;

            } else {
                // Groups are chosen by range: below 40 gives three chars, 40 to 213 gives two
                // chars, and 214 and above gives one char. Example: code 100 is at least 40 and
                // below 214, so uncompressTwoChars turns it into 'R' followed by char 0.
                if ( curByte < TWO_CHAR_INDEX_START ) {
                    // This is the first group of character combinations (three chars).
                    char[] resultString = USA_StringCompressor.uncompressThreeChars( curByte );
                    System.arraycopy( resultString, 0, cArray, locationInUncompressedStr, resultString.length );
                    // The position moves by three, the fixed length of every three-char entry,
                    // even when the last of them is char 0.
                    locationInUncompressedStr += 3;

                } else if ( curByte < ONE_CHAR_INDEX_START ) {
                    // This is the second group of character combinations (two chars).
                    char[] resultString = USA_StringCompressor.uncompressTwoChars( curByte );
                    System.arraycopy( resultString, 0, cArray, locationInUncompressedStr, resultString.length );
                    // Every two-char entry has length two, so this step matches what arraycopy
                    // just wrote.
                    locationInUncompressedStr += 2;

                } else {
                    // This is the third group of character combinations (single chars).
                    cArray[ locationInUncompressedStr ] = USA_StringCompressor.uncompressOneChar( curByte );
                    // A single code always yields one char, and codes with no case come back as a
                    // blank from the default, so the step is one either way.
                    locationInUncompressedStr++;
                } 
            }
        }

        // Example: the bytes 21, 115, 49 write 'STA', 'TI' and 'ON' and return 7.
        return locationInUncompressedStr;
    }

    /**
     * Follows the same walk as the private uncompress, but appends to a StringBuffer that grows as
     * needed, so no size bound is computed. Char 0 from codes ending in STRING_END is appended
     * like any other char. An empty compressed string gives an empty buffer.
     */
    public static StringBuffer uncompressAsStringBuffer( final USA_CompressedString strCompressed ) {
        // The buffer starts empty and grows with each append, so its final length is the number of
        // chars decoded.
        StringBuffer resultStr = new StringBuffer();

        // The array is fetched once; the loop reads indices below getLength(), plus the byte that
        // follows an escape marker.
        short[] compressedBytes = strCompressed.getBytes();
        // The bound is read from getLength() on each pass. The extra i++ in the escape branch,
        // together with the loop's own i++, steps over the two-byte pair.
        for ( int i = 0; i < strCompressed.getLength(); i++ ) {
            // check if this is an uncompressable char that has been stored in an uncompressed status
            short curByte = compressedBytes[ i ];
            if ( curByte == UNCOMPRESSABLE_CHAR ) {
                // Next Byte contains the value of this uncompressable character.
                i++;
                // This byte is used as a raw value, not as a code. That keeps a raw char such as
                // 201 from being expanded as the two-char code 201, which is ' W'.
                short value = compressedBytes[ i ];
                resultStr.append( (char)value );

            } else {
                // append(char[]) adds the whole array, so a trailing STRING_END slot, as in code 5
                // for 'NG' plus char 0, enters the buffer as char 0.
                if ( curByte < TWO_CHAR_INDEX_START ) {
                    // This is the first group of character combinations (three chars).
                    resultStr.append( USA_StringCompressor.uncompressThreeChars( curByte ) );

                } else if ( curByte < ONE_CHAR_INDEX_START ) {
                    // This is the second group of character combinations (two chars).
                    resultStr.append( USA_StringCompressor.uncompressTwoChars( curByte ) );

                } else {
                    // This is the third group of character combinations (single chars).
                    resultStr.append( USA_StringCompressor.uncompressOneChar( curByte ) );
                } 
            }
        }

        // Example: the bytes 1 and 233 append 'ING' and 'S', giving 'INGS'.
        return resultStr;
    }


    // You can combine characters into an int up to four.  These ints can be compared
    // for equality so the number of combinations of three characters can be tested.
    private static int combineThreeChars( char char1, char char2, char char3 ) {
        // convertCharToShort yields 1 to 42 for listed chars and 255 for any other. Each value
        // therefore fits in eight bits, the fields never carry into each other, and two keys are
        // equal only when all three values are. Example: 'I', 'N', 'G' give 9, 14 and 7, so the
        // key is 9·65536 + 14·256 + 7 = 593415. An unlisted char puts 255 in its field, a value no
        // table key contains, so such a triple never matches.
        int result = ( USA_StringCompressor.convertCharToShort( char1 ) << 16 ) +
                     ( USA_StringCompressor.convertCharToShort( char2 ) << 8 ) +
                     ( USA_StringCompressor.convertCharToShort( char3 ) );

        return result;
    }

    /**
     * Uses the same packing with two eight-bit fields. 'E', 'R' give 5 and 18, so the key is 5·256
     * + 18 = 1298, the value compressChars compares against for code 41.
     */
    private static int combineTwoChars( char char1, char char2 ) {
        int result = ( USA_StringCompressor.convertCharToShort( char1 ) << 8 ) +
                     ( USA_StringCompressor.convertCharToShort( char2 ) ) ;

        return result;
    }

    /**
     * Returns the char's index in m_compressableChars plus one, found by a linear scan, so listed
     * chars give 1 to 42 and zero never occurs. Examples: 'A' gives 1, the blank gives 37 and
     * STRING_END gives 42. The result only builds comparison keys and never reaches the output.
     */
    private static short convertCharToShort( char ch ) {
        for ( int i = 0; i < m_compressableChars.length; i++ ) {
            // The list has no repeated chars, so the first hit is the only one and each listed
            // char has a single value.
            if ( ch == m_compressableChars[ i ] ) {
                return (short)( i + 1 );
            }
        }

        // indicate that this is an uncompressable char
        short uncompressableChar = (short)( 255 );
        // 255 is outside 1 to 42, so any key holding it differs from every table key.
        // PAST_STRING_END would also map here, but compressChars never builds a key from it.
        return uncompressableChar;
    }


    ////////////////////////////////////////////////////////
    //////// Compression ///////////////////////////////////
    ////////////////////////////////////////////////////////

    private static USA_CompressedChars compressChars( char char1, char char2, char char3 ) {
        // Three-char tests run only when char3 is a real char; compress fills char3 from a later
        // index than char2, so char2 is then real too. Keys are unique, so the order of tests
        // within a group does not change the result. Only the group order matters: a three-char
        // match always wins over a two-char match starting at the same char. Each comparison
        // rebuilds the table entry's key, so a miss runs through all 40 entries.
        if ( char3 != PAST_STRING_END ) {
            int combo = USA_StringCompressor.combineThreeChars( char1, char2, char3 );

            // The key for ' CO' is 37·65536 + 3·256 + 15 = 2425615. It wins over the two-char ' C'
            // (51) and 'CO' (63) whenever all three chars line up at one position.
            if ( combo == USA_StringCompressor.combineThreeChars( SPACE, 'C', 'O' ) ) {
                return new USA_CompressedChars( (short)( 0 ), 3 );
            }
            // 'ING' is tested before the two-char 'IN' (47) is reached. Example: 'KING' gives 'K'
            // (225) alone, since no 'KIN' or 'KI' entry exists, then 'ING' (1), so four chars take
            // two bytes.
            if ( combo == USA_StringCompressor.combineThreeChars( 'I', 'N', 'G' ) ) {
                return new USA_CompressedChars( (short)( 1 ), 3 );
            }
            // 'ER ' has key 5·65536 + 18·256 + 37 = 332325 and 'ERS' (14) has 332307. Both outrank
            // the two-char 'ER' (41) and 'E ' (45) at the same position.
            if ( combo == USA_StringCompressor.combineThreeChars( 'E', 'R', SPACE ) ) {
                return new USA_CompressedChars( (short)( 2 ), 3 );
            }
            // Example: 'WATER' gives 'WA' (197) at position 0, since no 'WAT' entry exists, then
            // 'TER' (3), so five chars take two bytes.
            if ( combo == USA_StringCompressor.combineThreeChars( 'T', 'E', 'R' ) ) {
                return new USA_CompressedChars( (short)( 3 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'O', 'N', SPACE ) ) {
                return new USA_CompressedChars( (short)( 4 ), 3 );
            }
            // Entries ending in STRING_END match only when the input really holds char 0 at that
            // spot. A string that simply ends after 'NG' has PAST_STRING_END as char3, skips this
            // group and gets the two-char 'NG' (97). The key here is 14·65536 + 7·256 + 42 =
            // 919338.
            if ( combo == USA_StringCompressor.combineThreeChars( 'N', 'G', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 5 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( SPACE, 'P', 'A' ) ) {
                return new USA_CompressedChars( (short)( 6 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'C', 'E', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 7 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'E', 'N', 'T' ) ) {
                return new USA_CompressedChars( (short)( 8 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( SPACE, 'H', 'O' ) ) {
                return new USA_CompressedChars( (short)( 9 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'A', 'L', SPACE ) ) {
                return new USA_CompressedChars( (short)( 10 ), 3 );
            }
            // 'ON' plus char 0 differs from 'ON ' (4) only in the last field, 42 against 37,
            // giving keys 986666 and 986661.
            if ( combo == USA_StringCompressor.combineThreeChars( 'O', 'N', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 11 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'A', 'R', 'D' ) ) {
                return new USA_CompressedChars( (short)( 12 ), 3 );
            }
            // 'ARD' (12) and 'AND' share their first and last chars; only the middle field, 18
            // against 14, tells them apart.
            if ( combo == USA_StringCompressor.combineThreeChars( 'A', 'N', 'D' ) ) {
                return new USA_CompressedChars( (short)( 13 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'E', 'R', 'S' ) ) {
                return new USA_CompressedChars( (short)( 14 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'M', 'A', 'N' ) ) {
                return new USA_CompressedChars( (short)( 15 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'V', 'I', 'L' ) ) {
                return new USA_CompressedChars( (short)( 16 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'L', 'L', 'A' ) ) {
                return new USA_CompressedChars( (short)( 17 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'L', 'E', SPACE ) ) {
                return new USA_CompressedChars( (short)( 18 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'A', 'N', SPACE ) ) {
                return new USA_CompressedChars( (short)( 19 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( SPACE, 'M', 'A' ) ) {
                return new USA_CompressedChars( (short)( 20 ), 3 );
            }
            // The key for 'STA' is 19·65536 + 20·256 + 1 = 1250305. Example: 'STATION' gives 'STA'
            // (21), then 'TI' (115) because no 'TIO' entry exists, then 'ON' (49) because only two
            // chars remain.
            if ( combo == USA_StringCompressor.combineThreeChars( 'S', 'T', 'A' ) ) {
                return new USA_CompressedChars( (short)( 21 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'C', 'O', 'N' ) ) {
                return new USA_CompressedChars( (short)( 22 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'E', 'S', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 23 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'L', 'A', 'N' ) ) {
                return new USA_CompressedChars( (short)( 24 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( SPACE, 'V', 'I' ) ) {
                return new USA_CompressedChars( (short)( 25 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'I', 'O', 'N' ) ) {
                return new USA_CompressedChars( (short)( 26 ), 3 );
            }
            // 'ALL' and 'AL ' (10) share two fields and differ in the third, so at most one can
            // match. Matching from the left means 'ALLA' gives 'ALL' (27) then 'A' (215), not 'A'
            // followed by 'LLA' (17).
            if ( combo == USA_StringCompressor.combineThreeChars( 'A', 'L', 'L' ) ) {
                return new USA_CompressedChars( (short)( 27 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( SPACE, 'I', 'N' ) ) {
                return new USA_CompressedChars( (short)( 28 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'R', 'A', 'N' ) ) {
                return new USA_CompressedChars( (short)( 29 ), 3 );
            }
            // 'INE' and 'ING' differ only in the last field, 'E' = 5 against 'G' = 7, so their
            // keys 593413 and 593415 are two apart.
            if ( combo == USA_StringCompressor.combineThreeChars( 'I', 'N', 'E' ) ) {
                return new USA_CompressedChars( (short)( 30 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'T', 'R', 'A' ) ) {
                return new USA_CompressedChars( (short)( 31 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'N', 'T', 'E' ) ) {
                return new USA_CompressedChars( (short)( 32 ), 3 );
            }
            // 'NG ' (33), 'NG' plus char 0 (5) and the two-char 'NG' (97) split the cases by what
            // follows the 'G': a blank, char 0, or anything else including the end of the string.
            if ( combo == USA_StringCompressor.combineThreeChars( 'N', 'G', SPACE ) ) {
                return new USA_CompressedChars( (short)( 33 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'A', 'T', 'E' ) ) {
                return new USA_CompressedChars( (short)( 34 ), 3 );
            }
            // 'MAR' and 'MAN' (15) differ only in the last field, 18 against 14.
            if ( combo == USA_StringCompressor.combineThreeChars( 'M', 'A', 'R' ) ) {
                return new USA_CompressedChars( (short)( 35 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'I', 'L', 'E' ) ) {
                return new USA_CompressedChars( (short)( 36 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'C', 'R', 'E' ) ) {
                return new USA_CompressedChars( (short)( 37 ), 3 );
            }
            if ( combo == USA_StringCompressor.combineThreeChars( 'E', 'L', 'L' ) ) {
                return new USA_CompressedChars( (short)( 38 ), 3 );
            }
            // The three-char codes must stay below TWO_CHAR_INDEX_START (40), because the decoders
            // pick a group by that bound alone; code 39 is the last value this group can use.
            if ( combo == USA_StringCompressor.combineThreeChars( 'R', 'S', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 39 ), 3 );
            }
        }

        // This group is reached when no three-char entry matched or fewer than three chars remain,
        // and it needs two real chars. It fills 40 to 213, exactly the range between the two index
        // constants.
        if ( char2 != PAST_STRING_END ) {
            int combo = USA_StringCompressor.combineTwoChars( char1, char2 );

            // 'S' plus char 0 has key 19·256 + 42 = 4906. A string that just ends in 'S' has no
            // char2, so that 'S' falls to the single code 233.
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 40 ), 2 );
            }
            // When a third char follows, 'ER' reaches this test only if that char is neither a
            // blank nor 'S', since 'ER ' and 'ERS' are tried first. When 'ER' are the last two
            // chars, the three-char group is skipped and they always land here.
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'R' ) ) {
                return new USA_CompressedChars( (short)( 41 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'R' ) ) {
                return new USA_CompressedChars( (short)( 42 ), 2 );
            }
            // Pairs starting with a blank take the blank together with the first letter of the
            // next word; ' A' has key 37·256 + 1 = 9473. The three-char forms ' CO', ' PA', ' HO',
            // ' MA', ' VI' and ' IN' are tried earlier.
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'A' ) ) {
                return new USA_CompressedChars( (short)( 43 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'P' ) ) {
                return new USA_CompressedChars( (short)( 44 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', SPACE ) ) {
                return new USA_CompressedChars( (short)( 45 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'P', 'T' ) ) {
                return new USA_CompressedChars( (short)( 46 ), 2 );
            }
            // 'IN' (key 2318) is left for pairs where a third char exists but is not 'G' or 'E',
            // or where the string ends right after 'N'.
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'N' ) ) {
                return new USA_CompressedChars( (short)( 47 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'N' ) ) {
                return new USA_CompressedChars( (short)( 48 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'N' ) ) {
                return new USA_CompressedChars( (short)( 49 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'S' ) ) {
                return new USA_CompressedChars( (short)( 50 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'C' ) ) {
                return new USA_CompressedChars( (short)( 51 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'N' ) ) {
                return new USA_CompressedChars( (short)( 52 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'T' ) ) {
                return new USA_CompressedChars( (short)( 53 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'L' ) ) {
                return new USA_CompressedChars( (short)( 54 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'E' ) ) {
                return new USA_CompressedChars( (short)( 55 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', 'E' ) ) {
                return new USA_CompressedChars( (short)( 56 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 57 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', 'L' ) ) {
                return new USA_CompressedChars( (short)( 58 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', SPACE ) ) {
                return new USA_CompressedChars( (short)( 59 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'R' ) ) {
                return new USA_CompressedChars( (short)( 60 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', 'A' ) ) {
                return new USA_CompressedChars( (short)( 61 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'L' ) ) {
                return new USA_CompressedChars( (short)( 62 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'O' ) ) {
                return new USA_CompressedChars( (short)( 63 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', SPACE ) ) {
                return new USA_CompressedChars( (short)( 64 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'S' ) ) {
                return new USA_CompressedChars( (short)( 65 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'E' ) ) {
                return new USA_CompressedChars( (short)( 66 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', SPACE ) ) {
                return new USA_CompressedChars( (short)( 67 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'A' ) ) {
                return new USA_CompressedChars( (short)( 68 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'T' ) ) {
                return new USA_CompressedChars( (short)( 69 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'I' ) ) {
                return new USA_CompressedChars( (short)( 70 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 71 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'P' ) ) {
                return new USA_CompressedChars( (short)( 72 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', SPACE ) ) {
                return new USA_CompressedChars( (short)( 73 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'O' ) ) {
                return new USA_CompressedChars( (short)( 74 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'H' ) ) {
                return new USA_CompressedChars( (short)( 75 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'L' ) ) {
                return new USA_CompressedChars( (short)( 76 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', SPACE ) ) {
                return new USA_CompressedChars( (short)( 77 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'S' ) ) {
                return new USA_CompressedChars( (short)( 78 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', 'E' ) ) {
                return new USA_CompressedChars( (short)( 79 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'M', 'A' ) ) {
                return new USA_CompressedChars( (short)( 80 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'O' ) ) {
                return new USA_CompressedChars( (short)( 81 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'H', 'O' ) ) {
                return new USA_CompressedChars( (short)( 82 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 83 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'D' ) ) {
                return new USA_CompressedChars( (short)( 84 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'H' ) ) {
                return new USA_CompressedChars( (short)( 85 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'M' ) ) {
                return new USA_CompressedChars( (short)( 86 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'P', 'A' ) ) {
                return new USA_CompressedChars( (short)( 87 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'Y', SPACE ) ) {
                return new USA_CompressedChars( (short)( 88 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'A' ) ) {
                return new USA_CompressedChars( (short)( 89 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'E' ) ) {
                return new USA_CompressedChars( (short)( 90 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'M', 'E' ) ) {
                return new USA_CompressedChars( (short)( 91 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', SPACE ) ) {
                return new USA_CompressedChars( (short)( 92 ), 2 );
            }
            // Doubled letters pack the same value twice: 'OO' gives 15·256 + 15 = 3855.
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'O' ) ) {
                return new USA_CompressedChars( (short)( 93 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', SPACE ) ) {
                return new USA_CompressedChars( (short)( 94 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'A' ) ) {
                return new USA_CompressedChars( (short)( 95 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'T' ) ) {
                return new USA_CompressedChars( (short)( 96 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'G' ) ) {
                return new USA_CompressedChars( (short)( 97 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'E' ) ) {
                return new USA_CompressedChars( (short)( 98 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'V', 'I' ) ) {
                return new USA_CompressedChars( (short)( 99 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 100 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'H', 'E' ) ) {
                return new USA_CompressedChars( (short)( 101 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'G', 'E' ) ) {
                return new USA_CompressedChars( (short)( 102 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'C' ) ) {
                return new USA_CompressedChars( (short)( 103 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'L' ) ) {
                return new USA_CompressedChars( (short)( 104 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'R' ) ) {
                return new USA_CompressedChars( (short)( 105 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'U' ) ) {
                return new USA_CompressedChars( (short)( 106 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'H', 'A' ) ) {
                return new USA_CompressedChars( (short)( 107 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'B' ) ) {
                return new USA_CompressedChars( (short)( 108 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', 'I' ) ) {
                return new USA_CompressedChars( (short)( 109 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'H' ) ) {
                return new USA_CompressedChars( (short)( 110 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'E' ) ) {
                return new USA_CompressedChars( (short)( 111 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', 'D' ) ) {
                return new USA_CompressedChars( (short)( 112 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'T' ) ) {
                return new USA_CompressedChars( (short)( 113 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 114 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'T', 'I' ) ) {
                return new USA_CompressedChars( (short)( 115 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'A' ) ) {
                return new USA_CompressedChars( (short)( 116 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'S' ) ) {
                return new USA_CompressedChars( (short)( 117 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'M', 'O' ) ) {
                return new USA_CompressedChars( (short)( 118 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'T' ) ) {
                return new USA_CompressedChars( (short)( 119 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'S' ) ) {
                return new USA_CompressedChars( (short)( 120 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'U', 'R' ) ) {
                return new USA_CompressedChars( (short)( 121 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'H', 'I' ) ) {
                return new USA_CompressedChars( (short)( 122 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 123 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'S' ) ) {
                return new USA_CompressedChars( (short)( 124 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'Y', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 125 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'L', 'O' ) ) {
                return new USA_CompressedChars( (short)( 126 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'V', 'E' ) ) {
                return new USA_CompressedChars( (short)( 127 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'W' ) ) {
                return new USA_CompressedChars( (short)( 128 ), 2 );
            }
            // The code 129 here is an output value and has nothing to do with PAST_STRING_END.
            // That constant shares the number but only ever occurs as an input char. 'RK' has key
            // 18·256 + 11 = 4619.
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'K' ) ) {
                return new USA_CompressedChars( (short)( 129 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'T' ) ) {
                return new USA_CompressedChars( (short)( 130 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'C' ) ) {
                return new USA_CompressedChars( (short)( 131 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'D' ) ) {
                return new USA_CompressedChars( (short)( 132 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'K', SPACE ) ) {
                return new USA_CompressedChars( (short)( 133 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'D' ) ) {
                return new USA_CompressedChars( (short)( 134 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'S' ) ) {
                return new USA_CompressedChars( (short)( 135 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', 'G' ) ) {
                return new USA_CompressedChars( (short)( 136 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'S' ) ) {
                return new USA_CompressedChars( (short)( 137 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'K', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 138 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'M' ) ) {
                return new USA_CompressedChars( (short)( 139 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'G' ) ) {
                return new USA_CompressedChars( (short)( 140 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'B', 'L' ) ) {
                return new USA_CompressedChars( (short)( 141 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'A' ) ) {
                return new USA_CompressedChars( (short)( 142 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'W', 'E' ) ) {
                return new USA_CompressedChars( (short)( 143 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', 'O' ) ) {
                return new USA_CompressedChars( (short)( 144 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'U', 'N' ) ) {
                return new USA_CompressedChars( (short)( 145 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'I' ) ) {
                return new USA_CompressedChars( (short)( 146 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'R' ) ) {
                return new USA_CompressedChars( (short)( 147 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'O' ) ) {
                return new USA_CompressedChars( (short)( 148 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'U', 'S' ) ) {
                return new USA_CompressedChars( (short)( 149 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'W', 'O' ) ) {
                return new USA_CompressedChars( (short)( 150 ), 2 );
            }
            // 'EE' gives 5·256 + 5 = 1285. In 'TREE' the scan finds no 'TRE' entry, takes 'TR'
            // (105), then 'EE' (151) because only two chars remain.
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'E' ) ) {
                return new USA_CompressedChars( (short)( 151 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'A' ) ) {
                return new USA_CompressedChars( (short)( 152 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 153 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'C' ) ) {
                return new USA_CompressedChars( (short)( 154 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'G', SPACE ) ) {
                return new USA_CompressedChars( (short)( 155 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'L' ) ) {
                return new USA_CompressedChars( (short)( 156 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'G', 'A' ) ) {
                return new USA_CompressedChars( (short)( 157 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'E' ) ) {
                return new USA_CompressedChars( (short)( 158 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'O' ) ) {
                return new USA_CompressedChars( (short)( 159 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'N', 'I' ) ) {
                return new USA_CompressedChars( (short)( 160 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 161 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'B', 'E' ) ) {
                return new USA_CompressedChars( (short)( 162 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'A' ) ) {
                return new USA_CompressedChars( (short)( 163 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', 'I' ) ) {
                return new USA_CompressedChars( (short)( 164 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'B', 'R' ) ) {
                return new USA_CompressedChars( (short)( 165 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'D' ) ) {
                return new USA_CompressedChars( (short)( 166 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'G', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 167 ), 2 );
            }
            // Like every pair ending in STRING_END, 'O' plus char 0 matches only where the input
            // holds char 0, not at a plain end of string.
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 168 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'D' ) ) {
                return new USA_CompressedChars( (short)( 169 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'D' ) ) {
                return new USA_CompressedChars( (short)( 170 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'M' ) ) {
                return new USA_CompressedChars( (short)( 171 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'T' ) ) {
                return new USA_CompressedChars( (short)( 172 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'K', 'E' ) ) {
                return new USA_CompressedChars( (short)( 173 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'M', 'I' ) ) {
                return new USA_CompressedChars( (short)( 174 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'B', 'A' ) ) {
                return new USA_CompressedChars( (short)( 175 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'H' ) ) {
                return new USA_CompressedChars( (short)( 176 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'D' ) ) {
                return new USA_CompressedChars( (short)( 177 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'H', STRING_END ) ) {
                return new USA_CompressedChars( (short)( 178 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'I' ) ) {
                return new USA_CompressedChars( (short)( 179 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'M' ) ) {
                return new USA_CompressedChars( (short)( 180 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'O', 'F' ) ) {
                return new USA_CompressedChars( (short)( 181 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'F' ) ) {
                return new USA_CompressedChars( (short)( 182 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'I', 'R' ) ) {
                return new USA_CompressedChars( (short)( 183 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'R' ) ) {
                return new USA_CompressedChars( (short)( 184 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'P', 'E' ) ) {
                return new USA_CompressedChars( (short)( 185 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'Y' ) ) {
                return new USA_CompressedChars( (short)( 186 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'U' ) ) {
                return new USA_CompressedChars( (short)( 187 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', 'R' ) ) {
                return new USA_CompressedChars( (short)( 188 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'B', 'U' ) ) {
                return new USA_CompressedChars( (short)( 189 ), 2 );
            }
            // 'SS' followed by char 0 has no three-char entry, so it splits into 'SS' (190) and
            // then char 0 alone as code 214.
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'S' ) ) {
                return new USA_CompressedChars( (short)( 190 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'P', 'O' ) ) {
                return new USA_CompressedChars( (short)( 191 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'D', 'A' ) ) {
                return new USA_CompressedChars( (short)( 192 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'R' ) ) {
                return new USA_CompressedChars( (short)( 193 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'H', SPACE ) ) {
                return new USA_CompressedChars( (short)( 194 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'K' ) ) {
                return new USA_CompressedChars( (short)( 195 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'E' ) ) {
                return new USA_CompressedChars( (short)( 196 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'W', 'A' ) ) {
                return new USA_CompressedChars( (short)( 197 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'P', 'L' ) ) {
                return new USA_CompressedChars( (short)( 198 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'S', 'C' ) ) {
                return new USA_CompressedChars( (short)( 199 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'O' ) ) {
                return new USA_CompressedChars( (short)( 200 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( SPACE, 'W' ) ) {
                return new USA_CompressedChars( (short)( 201 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'Y' ) ) {
                return new USA_CompressedChars( (short)( 202 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'W', 'I' ) ) {
                return new USA_CompressedChars( (short)( 203 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'P', 'R' ) ) {
                return new USA_CompressedChars( (short)( 204 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'W' ) ) {
                return new USA_CompressedChars( (short)( 205 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'K' ) ) {
                return new USA_CompressedChars( (short)( 206 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'G', 'R' ) ) {
                return new USA_CompressedChars( (short)( 207 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'F', 'I' ) ) {
                return new USA_CompressedChars( (short)( 208 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'E', 'C' ) ) {
                return new USA_CompressedChars( (short)( 209 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'R', 'N' ) ) {
                return new USA_CompressedChars( (short)( 210 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'C', 'I' ) ) {
                return new USA_CompressedChars( (short)( 211 ), 2 );
            }
            if ( combo == USA_StringCompressor.combineTwoChars( 'A', 'Y' ) ) {
                return new USA_CompressedChars( (short)( 212 ), 2 );
            }
            // This is the last two-char code: 213 + 1 = 214 = ONE_CHAR_INDEX_START, and the
            // decoders send 214 and above to uncompressOneChar.
            if ( combo == USA_StringCompressor.combineTwoChars( 'B', 'O' ) ) {
                return new USA_CompressedChars( (short)( 213 ), 2 );
            }
        }

        // No table entry starts with STRING_END, so a char 0 at the start of a position always
        // ends up here with 214, the first single-char code.
        if ( char1 == STRING_END ) {
            return new USA_CompressedChars( (short)( 214 ), 1 );
        }

        // Single chars take codes in list order from 215: 'A' 215 to 'P' 230, 'R' 232 to 'Z' 240,
        // digits 241 to 250, then blank, '&', '-', '/' and ','. 'Q' has no case, so it reaches the
        // default and is written as the escape pair, and 231, the slot between 'P' and 'R', is the
        // marker.
        switch ( char1 ) {
            case 'A': return new USA_CompressedChars( (short)( 215 ), 1 );
            case 'B': return new USA_CompressedChars( (short)( 216 ), 1 );
            case 'C': return new USA_CompressedChars( (short)( 217 ), 1 );
            case 'D': return new USA_CompressedChars( (short)( 218 ), 1 );
            case 'E': return new USA_CompressedChars( (short)( 219 ), 1 );
            case 'F': return new USA_CompressedChars( (short)( 220 ), 1 );
            case 'G': return new USA_CompressedChars( (short)( 221 ), 1 );
            case 'H': return new USA_CompressedChars( (short)( 222 ), 1 );
            case 'I': return new USA_CompressedChars( (short)( 223 ), 1 );
            case 'J': return new USA_CompressedChars( (short)( 224 ), 1 );
            case 'K': return new USA_CompressedChars( (short)( 225 ), 1 );
            case 'L': return new USA_CompressedChars( (short)( 226 ), 1 );
            case 'M': return new USA_CompressedChars( (short)( 227 ), 1 );
            case 'N': return new USA_CompressedChars( (short)( 228 ), 1 );
            case 'O': return new USA_CompressedChars( (short)( 229 ), 1 );
            case 'P': return new USA_CompressedChars( (short)( 230 ), 1 );
            case 'R': return new USA_CompressedChars( (short)( 232 ), 1 );
            case 'S': return new USA_CompressedChars( (short)( 233 ), 1 );
            case 'T': return new USA_CompressedChars( (short)( 234 ), 1 );
            case 'U': return new USA_CompressedChars( (short)( 235 ), 1 );
            case 'V': return new USA_CompressedChars( (short)( 236 ), 1 );
            case 'W': return new USA_CompressedChars( (short)( 237 ), 1 );
            case 'X': return new USA_CompressedChars( (short)( 238 ), 1 );
            case 'Y': return new USA_CompressedChars( (short)( 239 ), 1 );
            case 'Z': return new USA_CompressedChars( (short)( 240 ), 1 );
            case '0': return new USA_CompressedChars( (short)( 241 ), 1 );
            case '1': return new USA_CompressedChars( (short)( 242 ), 1 );
            case '2': return new USA_CompressedChars( (short)( 243 ), 1 );
            case '3': return new USA_CompressedChars( (short)( 244 ), 1 );
            case '4': return new USA_CompressedChars( (short)( 245 ), 1 );
            case '5': return new USA_CompressedChars( (short)( 246 ), 1 );
            case '6': return new USA_CompressedChars( (short)( 247 ), 1 );
            case '7': return new USA_CompressedChars( (short)( 248 ), 1 );
            case '8': return new USA_CompressedChars( (short)( 249 ), 1 );
            case '9': return new USA_CompressedChars( (short)( 250 ), 1 );
            case ' ': return new USA_CompressedChars( (short)( 251 ), 1 );
            case '&': return new USA_CompressedChars( (short)( 252 ), 1 );
            case '-': return new USA_CompressedChars( (short)( 253 ), 1 );
            case '/': return new USA_CompressedChars( (short)( 254 ), 1 );
            // ',' takes 255, the largest unsigned byte value, so the single-char group reaches the
            // top of the byte range.
            case ',': return new USA_CompressedChars( (short)( 255 ), 1 );
            // Every char without a case, such as 'Q', '.', an accented letter or a char above 255,
            // yields the marker with a count of one. compress then writes the char's low eight
            // bits after it.
            default: return new USA_CompressedChars( UNCOMPRESSABLE_CHAR, 1 );
        }
    }


    ////////////////////////////////////////////////////////
    //////// Expansion /////////////////////////////////////
    ////////////////////////////////////////////////////////

    private static char[] uncompressThreeChars( short sh ) {
        // Decodes 0 to 39 into three chars. The array starts as three zero chars, so a value with
        // no case comes back as three char 0 values. Each case must hold the chars that
        // compressChars maps to the same code, or a round trip changes the text.
        char[] charArray = new char[ 3 ];
        switch( sh ) {
            // Code 0 gives ' CO', the inverse of the first three-char test in compressChars.
            case 0 :  charArray[ 0 ] = SPACE;
                      charArray[ 1 ] = 'C';
                      charArray[ 2 ] = 'O';
                      break;
            case 1 :  charArray[ 0 ] = 'I';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = 'G';
                      break;
            case 2 :  charArray[ 0 ] = 'E';
                      charArray[ 1 ] = 'R';
                      charArray[ 2 ] = SPACE;
                      break;
            case 3 :  charArray[ 0 ] = 'T';
                      charArray[ 1 ] = 'E';
                      charArray[ 2 ] = 'R';
                      break;
            case 4 :  charArray[ 0 ] = 'O';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = SPACE;
                      break;
            // The third slot holds char 0, which the decoders pass on as a real char of the
            // result.
            case 5 :  charArray[ 0 ] = 'N';
                      charArray[ 1 ] = 'G';
                      charArray[ 2 ] = STRING_END;
                      break;
            case 6 :  charArray[ 0 ] = SPACE;
                      charArray[ 1 ] = 'P';
                      charArray[ 2 ] = 'A';
                      break;
            case 7 :  charArray[ 0 ] = 'C';
                      charArray[ 1 ] = 'E';
                      charArray[ 2 ] = STRING_END;
                      break;
            case 8 :  charArray[ 0 ] = 'E';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = 'T';
                      break;
            case 9 :  charArray[ 0 ] = SPACE;
                      charArray[ 1 ] = 'H';
                      charArray[ 2 ] = 'O';
                      break;
            case 10 : charArray[ 0 ] = 'A';
                      charArray[ 1 ] = 'L';
                      charArray[ 2 ] = SPACE;
                      break;
            case 11 : charArray[ 0 ] = 'O';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = STRING_END;
                      break;
            case 12 : charArray[ 0 ] = 'A';
                      charArray[ 1 ] = 'R';
                      charArray[ 2 ] = 'D';
                      break;
            case 13 : charArray[ 0 ] = 'A';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = 'D';
                      break;
            case 14 : charArray[ 0 ] = 'E';
                      charArray[ 1 ] = 'R';
                      charArray[ 2 ] = 'S';
                      break;
            case 15 : charArray[ 0 ] = 'M';
                      charArray[ 1 ] = 'A';
                      charArray[ 2 ] = 'N';
                      break;
            case 16 : charArray[ 0 ] = 'V';
                      charArray[ 1 ] = 'I';
                      charArray[ 2 ] = 'L';
                      break;
            case 17 : charArray[ 0 ] = 'L';
                      charArray[ 1 ] = 'L';
                      charArray[ 2 ] = 'A';
                      break;
            case 18 : charArray[ 0 ] = 'L';
                      charArray[ 1 ] = 'E';
                      charArray[ 2 ] = SPACE;
                      break;
            case 19 : charArray[ 0 ] = 'A';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = SPACE;
                      break;
            case 20 : charArray[ 0 ] = SPACE;
                      charArray[ 1 ] = 'M';
                      charArray[ 2 ] = 'A';
                      break;
            case 21 : charArray[ 0 ] = 'S';
                      charArray[ 1 ] = 'T';
                      charArray[ 2 ] = 'A';
                      break;
            case 22 : charArray[ 0 ] = 'C';
                      charArray[ 1 ] = 'O';
                      charArray[ 2 ] = 'N';
                      break;
            case 23 : charArray[ 0 ] = 'E';
                      charArray[ 1 ] = 'S';
                      charArray[ 2 ] = STRING_END;
                      break;
            case 24 : charArray[ 0 ] = 'L';
                      charArray[ 1 ] = 'A';
                      charArray[ 2 ] = 'N';
                      break;
            case 25 : charArray[ 0 ] = SPACE;
                      charArray[ 1 ] = 'V';
                      charArray[ 2 ] = 'I';
                      break;
            case 26 : charArray[ 0 ] = 'I';
                      charArray[ 1 ] = 'O';
                      charArray[ 2 ] = 'N';
                      break;
            case 27 : charArray[ 0 ] = 'A';
                      charArray[ 1 ] = 'L';
                      charArray[ 2 ] = 'L';
                      break;
            case 28 : charArray[ 0 ] = SPACE;
                      charArray[ 1 ] = 'I';
                      charArray[ 2 ] = 'N';
                      break;
            case 29 : charArray[ 0 ] = 'R';
                      charArray[ 1 ] = 'A';
                      charArray[ 2 ] = 'N';
                      break;
            // Code 30 'INE' mirrors key 593413 in compressChars; it differs from code 1 'ING' only
            // in this last slot.
            case 30 : charArray[ 0 ] = 'I';
                      charArray[ 1 ] = 'N';
                      charArray[ 2 ] = 'E';
                      break;
            case 31 : charArray[ 0 ] = 'T';
                      charArray[ 1 ] = 'R';
                      charArray[ 2 ] = 'A';
                      break;
            case 32 : charArray[ 0 ] = 'N';
                      charArray[ 1 ] = 'T';
                      charArray[ 2 ] = 'E';
                      break;
            case 33 : charArray[ 0 ] = 'N';
                      charArray[ 1 ] = 'G';
                      charArray[ 2 ] = SPACE;
                      break;
            case 34 : charArray[ 0 ] = 'A';
                      charArray[ 1 ] = 'T';
                      charArray[ 2 ] = 'E';
                      break;
            case 35 : charArray[ 0 ] = 'M';
                      charArray[ 1 ] = 'A';
                      charArray[ 2 ] = 'R';
                      break;
            case 36 : charArray[ 0 ] = 'I';
                      charArray[ 1 ] = 'L';
                      charArray[ 2 ] = 'E';
                      break;
            case 37 : charArray[ 0 ] = 'C';
                      charArray[ 1 ] = 'R';
                      charArray[ 2 ] = 'E';
                      break;
            case 38 : charArray[ 0 ] = 'E';
                      charArray[ 1 ] = 'L';
                      charArray[ 2 ] = 'L';
                      break;
            // This is the last three-char case; the callers route values from 40 up to
            // uncompressTwoChars.
            case 39 : charArray[ 0 ] = 'R';
                      charArray[ 1 ] = 'S';
                      charArray[ 2 ] = STRING_END;
                      break;
        }
        // A new array is built on every call, so a caller that keeps or copies it does not see
        // later results.
        return charArray;
    }

    /**
     * Decodes 40 to 213 into two chars; a value with no case returns two char 0 values from the
     * array's defaults.
     */
    private static char[] uncompressTwoChars( short sh ) {
        char[] charArray = new char[ 2 ];
        switch ( sh ) {
            // Code 40 gives 'S' plus char 0, the inverse of key 4906 in compressChars.
            case 40 :  charArray[ 0 ] = 'S';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 41 :  charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'R';
                       break;
            case 42 :  charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'R';
                       break;
            case 43 :  charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'A';
                       break;
            case 44 :  charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'P';
                       break;
            case 45 :  charArray[ 0 ] = 'E';
                       charArray[ 1 ] = SPACE;
                       break;
            case 46 :  charArray[ 0 ] = 'P';
                       charArray[ 1 ] = 'T';
                       break;
            case 47 :  charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'N';
                       break;
            case 48 :  charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'N';
                       break;
            case 49 :  charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'N';
                       break;
            case 50 :  charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'S';
                       break;
            case 51 :  charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'C';
                       break;
            case 52 :  charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'N';
                       break;
            case 53 :  charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'T';
                       break;
            case 54 :  charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'L';
                       break;
            case 55 :  charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'E';
                       break;
            case 56 :  charArray[ 0 ] = 'L';
                       charArray[ 1 ] = 'E';
                       break;
            case 57 :  charArray[ 0 ] = 'E';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 58 :  charArray[ 0 ] = 'L';
                       charArray[ 1 ] = 'L';
                       break;
            case 59 :  charArray[ 0 ] = 'N';
                       charArray[ 1 ] = SPACE;
                       break;
            case 60 :  charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'R';
                       break;
            case 61 :  charArray[ 0 ] = 'L';
                       charArray[ 1 ] = 'A';
                       break;
            case 62 :  charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'L';
                       break;
            case 63 :  charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'O';
                       break;
            case 64 :  charArray[ 0 ] = 'S';
                       charArray[ 1 ] = SPACE;
                       break;
            case 65 :  charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'S';
                       break;
            case 66 :  charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'E';
                       break;
            case 67 :  charArray[ 0 ] = 'R';
                       charArray[ 1 ] = SPACE;
                       break;
            case 68 :  charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'A';
                       break;
            case 69 :  charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'T';
                       break;
            case 70 :  charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'I';
                       break;
            case 71 :  charArray[ 0 ] = 'T';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 72 :  charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'P';
                       break;
            case 73 :  charArray[ 0 ] = 'L';
                       charArray[ 1 ] = SPACE;
                       break;
            case 74 :  charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'O';
                       break;
            case 75 :  charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'H';
                       break;
            case 76 :  charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'L';
                       break;
            case 77 :  charArray[ 0 ] = 'T';
                       charArray[ 1 ] = SPACE;
                       break;
            case 78 :  charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'S';
                       break;
            case 79 :  charArray[ 0 ] = 'D';
                       charArray[ 1 ] = 'E';
                       break;
            case 80 :  charArray[ 0 ] = 'M';
                       charArray[ 1 ] = 'A';
                       break;
            case 81 :  charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'O';
                       break;
            case 82 :  charArray[ 0 ] = 'H';
                       charArray[ 1 ] = 'O';
                       break;
            case 83 :  charArray[ 0 ] = 'N';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 84 :  charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'D';
                       break;
            case 85 :  charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'H';
                       break;
            case 86 :  charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'M';
                       break;
            case 87 :  charArray[ 0 ] = 'P';
                       charArray[ 1 ] = 'A';
                       break;
            case 88 :  charArray[ 0 ] = 'Y';
                       charArray[ 1 ] = SPACE;
                       break;
            case 89 :  charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'A';
                       break;
            case 90 :  charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'E';
                       break;
            case 91 :  charArray[ 0 ] = 'M';
                       charArray[ 1 ] = 'E';
                       break;
            case 92 :  charArray[ 0 ] = 'D';
                       charArray[ 1 ] = SPACE;
                       break;
            case 93 :  charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'O';
                       break;
            case 94 :  charArray[ 0 ] = 'A';
                       charArray[ 1 ] = SPACE;
                       break;
            case 95 :  charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'A';
                       break;
            case 96 :  charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'T';
                       break;
            case 97 :  charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'G';
                       break;
            case 98 :  charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'E';
                       break;
            case 99 :  charArray[ 0 ] = 'V';
                       charArray[ 1 ] = 'I';
                       break;
            case 100 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 101 : charArray[ 0 ] = 'H';
                       charArray[ 1 ] = 'E';
                       break;
            case 102 : charArray[ 0 ] = 'G';
                       charArray[ 1 ] = 'E';
                       break;
            case 103 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'C';
                       break;
            case 104 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'L';
                       break;
            case 105 : charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'R';
                       break;
            case 106 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'U';
                       break;
            case 107 : charArray[ 0 ] = 'H';
                       charArray[ 1 ] = 'A';
                       break;
            case 108 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'B';
                       break;
            case 109 : charArray[ 0 ] = 'L';
                       charArray[ 1 ] = 'I';
                       break;
            case 110 : charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'H';
                       break;
            case 111 : charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'E';
                       break;
            case 112 : charArray[ 0 ] = 'L';
                       charArray[ 1 ] = 'D';
                       break;
            case 113 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'T';
                       break;
            case 114 : charArray[ 0 ] = 'L';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 115 : charArray[ 0 ] = 'T';
                       charArray[ 1 ] = 'I';
                       break;
            case 116 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'A';
                       break;
            case 117 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'S';
                       break;
            case 118 : charArray[ 0 ] = 'M';
                       charArray[ 1 ] = 'O';
                       break;
            case 119 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'T';
                       break;
            case 120 : charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'S';
                       break;
            case 121 : charArray[ 0 ] = 'U';
                       charArray[ 1 ] = 'R';
                       break;
            case 122 : charArray[ 0 ] = 'H';
                       charArray[ 1 ] = 'I';
                       break;
            case 123 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 124 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'S';
                       break;
            case 125 : charArray[ 0 ] = 'Y';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 126 : charArray[ 0 ] = 'L';
                       charArray[ 1 ] = 'O';
                       break;
            case 127 : charArray[ 0 ] = 'V';
                       charArray[ 1 ] = 'E';
                       break;
            case 128 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'W';
                       break;
            // This case is the inverse of key 4619, built for 'RK' in compressChars.
            case 129 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'K';
                       break;
            case 130 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'T';
                       break;
            case 131 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'C';
                       break;
            case 132 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'D';
                       break;
            case 133 : charArray[ 0 ] = 'K';
                       charArray[ 1 ] = SPACE;
                       break;
            case 134 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'D';
                       break;
            case 135 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'S';
                       break;
            case 136 : charArray[ 0 ] = 'D';
                       charArray[ 1 ] = 'G';
                       break;
            case 137 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'S';
                       break;
            case 138 : charArray[ 0 ] = 'K';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 139 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'M';
                       break;
            case 140 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'G';
                       break;
            case 141 : charArray[ 0 ] = 'B';
                       charArray[ 1 ] = 'L';
                       break;
            case 142 : charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'A';
                       break;
            case 143 : charArray[ 0 ] = 'W';
                       charArray[ 1 ] = 'E';
                       break;
            case 144 : charArray[ 0 ] = 'D';
                       charArray[ 1 ] = 'O';
                       break;
            case 145 : charArray[ 0 ] = 'U';
                       charArray[ 1 ] = 'N';
                       break;
            case 146 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'I';
                       break;
            case 147 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'R';
                       break;
            case 148 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'O';
                       break;
            case 149 : charArray[ 0 ] = 'U';
                       charArray[ 1 ] = 'S';
                       break;
            case 150 : charArray[ 0 ] = 'W';
                       charArray[ 1 ] = 'O';
                       break;
            case 151 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'E';
                       break;
            case 152 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'A';
                       break;
            case 153 : charArray[ 0 ] = 'C';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 154 : charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'C';
                       break;
            case 155 : charArray[ 0 ] = 'G';
                       charArray[ 1 ] = SPACE;
                       break;
            case 156 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'L';
                       break;
            case 157 : charArray[ 0 ] = 'G';
                       charArray[ 1 ] = 'A';
                       break;
            case 158 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'E';
                       break;
            case 159 : charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'O';
                       break;
            case 160 : charArray[ 0 ] = 'N';
                       charArray[ 1 ] = 'I';
                       break;
            case 161 : charArray[ 0 ] = 'D';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 162 : charArray[ 0 ] = 'B';
                       charArray[ 1 ] = 'E';
                       break;
            case 163 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'A';
                       break;
            case 164 : charArray[ 0 ] = 'D';
                       charArray[ 1 ] = 'I';
                       break;
            case 165 : charArray[ 0 ] = 'B';
                       charArray[ 1 ] = 'R';
                       break;
            case 166 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'D';
                       break;
            case 167 : charArray[ 0 ] = 'G';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 168 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 169 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'D';
                       break;
            case 170 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'D';
                       break;
            case 171 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'M';
                       break;
            case 172 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'T';
                       break;
            case 173 : charArray[ 0 ] = 'K';
                       charArray[ 1 ] = 'E';
                       break;
            case 174 : charArray[ 0 ] = 'M';
                       charArray[ 1 ] = 'I';
                       break;
            case 175 : charArray[ 0 ] = 'B';
                       charArray[ 1 ] = 'A';
                       break;
            case 176 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'H';
                       break;
            case 177 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'D';
                       break;
            case 178 : charArray[ 0 ] = 'H';
                       charArray[ 1 ] = STRING_END;
                       break;
            case 179 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'I';
                       break;
            case 180 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'M';
                       break;
            case 181 : charArray[ 0 ] = 'O';
                       charArray[ 1 ] = 'F';
                       break;
            case 182 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'F';
                       break;
            case 183 : charArray[ 0 ] = 'I';
                       charArray[ 1 ] = 'R';
                       break;
            case 184 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'R';
                       break;
            case 185 : charArray[ 0 ] = 'P';
                       charArray[ 1 ] = 'E';
                       break;
            case 186 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'Y';
                       break;
            case 187 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'U';
                       break;
            case 188 : charArray[ 0 ] = 'D';
                       charArray[ 1 ] = 'R';
                       break;
            case 189 : charArray[ 0 ] = 'B';
                       charArray[ 1 ] = 'U';
                       break;
            case 190 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'S';
                       break;
            case 191 : charArray[ 0 ] = 'P';
                       charArray[ 1 ] = 'O';
                       break;
            case 192 : charArray[ 0 ] = 'D';
                       charArray[ 1 ] = 'A';
                       break;
            case 193 : charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'R';
                       break;
            case 194 : charArray[ 0 ] = 'H';
                       charArray[ 1 ] = SPACE;
                       break;
            case 195 : charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'K';
                       break;
            case 196 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'E';
                       break;
            case 197 : charArray[ 0 ] = 'W';
                       charArray[ 1 ] = 'A';
                       break;
            case 198 : charArray[ 0 ] = 'P';
                       charArray[ 1 ] = 'L';
                       break;
            case 199 : charArray[ 0 ] = 'S';
                       charArray[ 1 ] = 'C';
                       break;
            case 200 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'O';
                       break;
            case 201 : charArray[ 0 ] = SPACE;
                       charArray[ 1 ] = 'W';
                       break;
            case 202 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'Y';
                       break;
            case 203 : charArray[ 0 ] = 'W';
                       charArray[ 1 ] = 'I';
                       break;
            case 204 : charArray[ 0 ] = 'P';
                       charArray[ 1 ] = 'R';
                       break;
            case 205 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'W';
                       break;
            case 206 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'K';
                       break;
            case 207 : charArray[ 0 ] = 'G';
                       charArray[ 1 ] = 'R';
                       break;
            case 208 : charArray[ 0 ] = 'F';
                       charArray[ 1 ] = 'I';
                       break;
            case 209 : charArray[ 0 ] = 'E';
                       charArray[ 1 ] = 'C';
                       break;
            case 210 : charArray[ 0 ] = 'R';
                       charArray[ 1 ] = 'N';
                       break;
            case 211 : charArray[ 0 ] = 'C';
                       charArray[ 1 ] = 'I';
                       break;
            case 212 : charArray[ 0 ] = 'A';
                       charArray[ 1 ] = 'Y';
                       break;
            // This is the last two-char case; codes 214 and above go to uncompressOneChar instead.
            case 213 : charArray[ 0 ] = 'B';
                       charArray[ 1 ] = 'O';
                       break;
        }
        return charArray;
    }

    /**
     * Decodes 214 to 255 into one char. 231 has no case because the decoders handle the escape
     * before calling here. Any other value without a case, such as one above 255, returns a blank
     * through the default.
     */
    private static char uncompressOneChar( short sh ) {
        switch ( sh ) {
            // Code 214 gives char 0, the inverse of the STRING_END test that precedes the switch
            // in compressChars.
            case 214 : return STRING_END;
            case 215 : return 'A';
            case 216 : return 'B';
            case 217 : return 'C';
            case 218 : return 'D';
            case 219 : return 'E';
            case 220 : return 'F';
            case 221 : return 'G';
            case 222 : return 'H';
            case 223 : return 'I';
            case 224 : return 'J';
            case 225 : return 'K';
            case 226 : return 'L';
            case 227 : return 'M';
            case 228 : return 'N';
            case 229 : return 'O';
            case 230 : return 'P';
            // There is no case for 231 or for 'Q': after 'P' at 230 the table resumes at 232 with
            // 'R', matching the encoder.
            case 232 : return 'R';
            case 233 : return 'S';
            case 234 : return 'T';
            case 235 : return 'U';
            case 236 : return 'V';
            case 237 : return 'W';
            case 238 : return 'X';
            case 239 : return 'Y';
            case 240 : return 'Z';
            case 241 : return '0';
            case 242 : return '1';
            case 243 : return '2';
            case 244 : return '3';
            case 245 : return '4';
            case 246 : return '5';
            case 247 : return '6';
            case 248 : return '7';
            case 249 : return '8';
            case 250 : return '9';
            case 251 : return SPACE;
            case 252 : return '&';
            case 253 : return '-';
            case 254 : return '/';
            // ',' at 255 is the last listed code; with 'A' at 215 and char 0 at 214, this covers
            // the whole single-char range except 231.
            case 255 : return ',';
            default :  return SPACE;
        }
    }
}
