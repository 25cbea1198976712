package com.zalberio.mapmarker.FRA.dp.binary.index;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ByteSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Index key class, used by the FRA_MultiLevelSoundexIndexFile class. Indexes on a byte value
 * indicating the key type, then the first letter of the input string, then the number-value
 * equivalent.
 *
 */
public class FRA_MultiLevelSoundexIndexKey implements MapMarkerMultiLevelIndexKey {

    private static final int LEVELS = 3;
    /**
     * The slots are in level order, and both construction and serialization depend on that order.
     */
    private MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[LEVELS];

    /**
     * Creates a new, empty FRA_MultiLevelSoundexIndexKey instance.
     */
    public FRA_MultiLevelSoundexIndexKey(){
        // Empty sub-keys act as templates that read() fills in.
        this.m_keys[0] = new ByteSubIndexKey();
        this.m_keys[1] = new MapMarkerCharSubIndexKey();
        this.m_keys[2] = new MapMarkerIntSubIndexKey();
    }

    /**
     * Constructor, initialises the key with the given parameters.
     * @param key The requested soundex key.
     */
    public FRA_MultiLevelSoundexIndexKey(FRA_SoundexKey key){
        // The type byte comes first, so each key type gets its own subtree, followed by first char
        // and then numeric value.
        this.m_keys[0] = new ByteSubIndexKey(key.getKeyType());
        this.m_keys[1] = new MapMarkerCharSubIndexKey(key.getFirstChar());
        this.m_keys[2] = new MapMarkerIntSubIndexKey(key.getNumericValue());
    }

    /**
     * Returns the levels contained in this key.
     * @return <code>int</code> containing the number of levels in this key.
     */
    public int getLevels(){
        return LEVELS;
    }


    /**
     * Returns the key at the given level.
     * @param level Level to get key for.
     * @return Found key.
     */
    public MapMarkerIndexKey getKeyAt(int level){
        // A level outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return this.m_keys[level];
    }


    public void write(DataOutput out) throws IOException {
        // write and read have to walk the levels in the same order, or the file cannot be decoded.
        for(int i=0; i<LEVELS; i++){
            this.m_keys[i].write(out);
        }
    }

    public void read(DataInput in) throws IOException {
        for(int i=0; i<LEVELS; i++){
            this.m_keys[i].read(in);
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey#equals(java.lang.Object)
     */
    public boolean equals(Object that){
        // A non-FRA_MultiLevelSoundexIndexKey argument throws ClassCastException, and null throws
        // NullPointerException. hashCode is not overridden.
        FRA_MultiLevelSoundexIndexKey thatKey = (FRA_MultiLevelSoundexIndexKey)that;
        return Arrays.equals(this.m_keys, thatKey.m_keys);
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexKey#compareTo(java.lang.Object)
     */
    public int compareTo(Object that){
        FRA_MultiLevelSoundexIndexKey thatKey = (FRA_MultiLevelSoundexIndexKey)that;
        // Keys sort by type, then first char, then numeric value, and the first level that differs
        // decides. For example, (1,'A',5) sorts before (1,'B',0).
        for(int i=0; LEVELS > i; i++){
            if(!this.m_keys[i].equals(thatKey.m_keys[i])){
                return this.m_keys[i].compareTo(thatKey.m_keys[i]);
            }
        }
        return 0;
    }
}
