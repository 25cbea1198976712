/*
 * Composite key with three sub-keys, one per index level: the province as a table position byte,
 * the first three postal code characters packed into a short, and the street name as a string.
 * Comparison, equality and serialization all walk the sub-keys in level order, so keys sort by
 * province, then FSA, then name. The no-argument constructor creates empty sub-keys for read to
 * fill.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MergeKey implements MapMarkerMultiLevelIndexKey {

    /**
     * The table position is the stored code, so reordering or inserting entries changes every
     * encoded province; as listed, ON is 8 and QC is 10.
     */
    private static final String[] PROVINES = { "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT" };
    private static final int LEVELS = 3;

    private MapMarkerIndexKey[] m_keys;

    public MergeKey() {
        m_keys = new MapMarkerIndexKey[LEVELS];
        m_keys[0] = new ByteSubIndexKey();
        m_keys[1] = new FSAKey();
        m_keys[2] = new MiStringIndexKey();
    }

    public MergeKey(String province, String FSA, String name) {
        m_keys = new MapMarkerIndexKey[LEVELS];
        m_keys[0] = new ByteSubIndexKey( encodeProvince( province ) );
        m_keys[1] = new FSAKey( encodeFSA( FSA ) );
        m_keys[2] = new MiStringIndexKey( name );
    }

    public int getLevels() {
        return LEVELS;
    }

    public MapMarkerIndexKey getKeyAt( int level ) {
        return m_keys[level];
    }

    /**
     * Linear search with a case-sensitive match; any code not in the table becomes -1.
     */
    private static byte encodeProvince( String province ) {
        for( int i = 0; i < PROVINES.length; ++i ) {
            if( province.equals( PROVINES[i] ) ) return (byte)i;
        }
        return (byte)-1;
    }

    /**
     * Packs letter, digit, letter in mixed radix as first*260 + digit*26 + last: K1A gives 10,
     * then 10*10+1 = 101, then 101*26+0 = 2626. Z9Z gives the largest value, 6759, well inside a
     * short, and for uppercase letters and digits the numeric order follows the text order. Needs
     * at least three characters.
     */
    private static short encodeFSA( String FSA ) {
        char[] chars = FSA.toCharArray();
        byte firstChar = (byte)(chars[0] - 'A');
        byte number = (byte)Character.getNumericValue( chars[1] );
        byte lastChar = (byte)(chars[2] - 'A');
        int code = addSubCode( 0, firstChar, 26 );
        code = addSubCode( code, number, 10 );
        code = addSubCode( code, lastChar, 26 );
        return (short)code;
    }

    private static int addSubCode( int code, int subCode, int subCodeCount ) {
        return (code * subCodeCount) + subCode;
    }

    public boolean equals( Object that ) {
        // The argument must be a MergeKey; any other type fails the cast.
        MergeKey thatKey = (MergeKey)that;
        for( int i = 0; i < LEVELS; ++i ) {
            if( !getKeyAt( i ).equals( thatKey.getKeyAt( i ) ) ) {
                return false;
            }
        }
        return true;
    }

    public int compareTo( Object that ) {
        MergeKey thatKey = (MergeKey)that;
        int compare;
        for( int i = 0; i < LEVELS; ++i ) {
            // The first differing level decides, so province outranks FSA and FSA outranks name.
            compare = m_keys[i].compareTo( thatKey.m_keys[i] );
            if( compare != 0 ) return compare;
        }
        return 0;
    }

    public void write( DataOutput out ) throws IOException {
        for( int i = 0; i < LEVELS; ++i ) {
            m_keys[i].write( out );
        }
    }

    /**
     * Fills the existing sub-keys in place, so the key must already hold the sub-key types above,
     * as the no-argument constructor provides.
     */
    public void read( DataInput in ) throws IOException {
        for( int i = 0; i < LEVELS; ++i ) {
            m_keys[i].read( in );
        }
    }

    /**
     * Prints the code for Z9Z, 6759, and its bit pattern.
     */
    public static void main( String args[] ) {
        String FSA = "Z9Z";
        int encodedFSA = encodeFSA( FSA );
        System.out.println( encodedFSA );
        System.out.println( Integer.toBinaryString( encodedFSA ) );
    }

    public static class FSAKey implements MapMarkerIndexKey {

        private short m_key;

        public FSAKey() {}

        public FSAKey( short key ) {
            m_key = key;
        }

        /**
         * Compares signed short values; uppercase letter-digit-letter input always encodes to 0
         * through 6759, so the sign never flips the order.
         */
        public int compareTo( Object that ) {
            FSAKey thatKey = (FSAKey)that;
            if( m_key < thatKey.m_key ) return -1;
            else if( m_key > thatKey.m_key ) return 1;
            else return 0;
        }

        public boolean equals( Object that ) {
            return m_key == ((FSAKey)that).m_key;
        }

        public void write( DataOutput out ) throws IOException {
            // Serialized as two bytes.
            out.writeShort( m_key );
        }

        public void read( DataInput in ) throws IOException {
            m_key = in.readShort();
        }

    }
}
