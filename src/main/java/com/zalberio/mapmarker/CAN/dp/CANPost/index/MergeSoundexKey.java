/*
 * Four-level composite key that groups streets by province, FSA and sound. The province and FSA
 * are encoded exactly as in MergeKey. A shared CAN_EnglishSoundex reduces the street name to a
 * first character and a numeric code, and each becomes its own level. Streets in the same FSA
 * whose soundex codes match therefore share a key. Equality, ordering and serialization run over
 * the sub-keys in level order, and the no-argument constructor provides empty sub-keys for read to
 * fill.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MergeSoundexKey implements MapMarkerMultiLevelIndexKey {

    /**
     * Same entries in the same order as MergeKey's table, so a province gets the same byte in both
     * key types.
     */
    private static final String[] PROVINES = { "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT" };
    private static final int LEVELS = 4;
    /**
     * One soundex instance shared by every key built through the three-argument constructor.
     */
    private static final Soundex m_soundex = new CAN_EnglishSoundex();

    private MapMarkerIndexKey[] m_keys;

    public MergeSoundexKey(String province, String FSA, String streetName) {
        m_keys = new MapMarkerIndexKey[LEVELS];
        m_keys[0] = new ByteSubIndexKey( encodeProvince( province ) );
        m_keys[1] = new FSAKey( encodeFSA( FSA ) );

        // The result is cast to MiSoundexKey to reach its first character and numeric value; the
        // character goes to level 2 and the number to level 3, so keys with the same first letter
        // are ordered by the number.
        MiSoundexKey soundex = (MiSoundexKey)m_soundex.getSoundex( streetName );
        m_keys[2] = new MapMarkerCharSubIndexKey( soundex.getFirstChar() );
        m_keys[3] = new MapMarkerIntIndexKey( soundex.getNumericValue() );
    }

    public MergeSoundexKey() {
        m_keys = new MapMarkerIndexKey[LEVELS];
        m_keys[0] = new ByteSubIndexKey();
        m_keys[1] = new FSAKey();
        m_keys[2] = new MapMarkerCharSubIndexKey();
        m_keys[3] = new MapMarkerIntIndexKey();
    }

    public int getLevels() {
        return LEVELS;
    }

    public MapMarkerIndexKey getKeyAt( int level ) {
        return m_keys[level];
    }

    /**
     * Returns the table position, or -1 for a code not listed.
     */
    private static byte encodeProvince( String province ) {
        for( int i = 0; i < PROVINES.length; ++i ) {
            if( province.equals( PROVINES[i] ) ) return (byte)i;
        }
        return (byte)-1;
    }

    /**
     * Same packing as MergeKey, letter*260 + digit*26 + letter, so M5V gives 12*260 + 5*26 + 21 =
     * 3271.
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
        // The argument must be a MergeSoundexKey; other types fail the cast.
        MergeSoundexKey thatKey = (MergeSoundexKey)that;
        for( int i = 0; i < LEVELS; ++i ) {
            if( !getKeyAt( i ).equals( thatKey.getKeyAt( i ) ) ) {
                return false;
            }
        }
        return true;
    }

    public int compareTo( Object that ) {
        MergeSoundexKey thatKey = (MergeSoundexKey)that;
        int compare;
        for( int i = 0; i < LEVELS; ++i ) {
            // Province, then FSA, then soundex letter, then soundex number; the first nonzero
            // comparison decides.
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
     * Reads into the existing sub-keys in level order, mirroring write.
     */
    public void read( DataInput in ) throws IOException {
        for( int i = 0; i < LEVELS; ++i ) {
            m_keys[i].read( in );
        }
    }

    /**
     * A separate copy of MergeKey.FSAKey with identical two-byte encoding and ordering; the two
     * classes are distinct types, so an instance of one cannot be compared with an instance of the
     * other.
     */
    public static class FSAKey implements MapMarkerIndexKey {

        private short m_key;

        public FSAKey() {}

        public FSAKey( short key ) {
            m_key = key;
        }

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
            out.writeShort( m_key );
        }

        public void read( DataInput in ) throws IOException {
            m_key = in.readShort();
        }

    }
}
