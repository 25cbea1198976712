/*
 * Holds a street search key as three sub-keys, one per index level: an int Sac, the soundex first
 * character and the soundex numeric value. getKeyAt hands out the sub-key for one level. read and
 * write stream the sub-keys in level order. Comparison orders keys level by level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class MapMarkerStreetMultiLevelIndexKey implements MapMarkerMultiLevelIndexKey {
    /**
     * Fixed at 3, and the array below is sized from it, so it must match the number of sub-keys
     * the constructor fills.
     */
    private int m_levels = 3;

    private MapMarkerIndexKey[] m_keys = new MapMarkerIndexKey[m_levels];

    MapMarkerStreetMultiLevelIndexKey() {
        this(null);
    }

    /**
     * A null key builds empty sub-keys for read to fill from a stream; otherwise the key's soundex
     * must be a MiSoundexKey, or the cast throws.
     */
    MapMarkerStreetMultiLevelIndexKey(MiSoundexStreetDataIndexKey key) {
        if (key == null) {
            m_keys[0] = new MapMarkerIntSubIndexKey();
            m_keys[1] = new MapMarkerCharSubIndexKey();
            m_keys[2] = new MapMarkerIntSubIndexKey();
        } else {
            m_keys[0] = new MapMarkerIntSubIndexKey(key.getSac());
            MiSoundexKey soundex = (MiSoundexKey) key.getSoundex();
            m_keys[1] = new MapMarkerCharSubIndexKey(soundex.getFirstChar());
            m_keys[2] = new MapMarkerIntSubIndexKey(soundex.getNumericValue());
        }
    }

    public MapMarkerStreetMultiLevelIndexKey(int sac, MiSoundexKey soundex) {
        this(new MiSoundexStreetDataIndexKey(sac, soundex));
    }

    /**
     * Replaces only the level-0 sub-key and keeps both soundex levels, so the same street name can
     * be looked up under another Sac.
     */
    public void replaceSac(int sac) {
        m_keys[0] = new MapMarkerIntSubIndexKey(sac);
    }

    public int getLevels() {
        return m_levels;
    }

    public MapMarkerIndexKey getKeyAt(int level) {
        return m_keys[level];
    }

    public void write(DataOutput out) throws IOException {
        for (int i = 0; i < m_levels; i++) {
            m_keys[i].write(out);
        }
    }

    public void read(DataInput in) throws IOException {
        for (int i = 0; i < m_levels; i++) {
            m_keys[i].read(in);
        }
    }

    public boolean equals(Object that) {
        MapMarkerStreetMultiLevelIndexKey thatKey = (MapMarkerStreetMultiLevelIndexKey) that;
        return Arrays.equals(m_keys, thatKey.m_keys);
    }

    /**
     * The first level whose sub-keys differ decides the result. For example, (5,'B',120) against
     * (5,'C',10) is settled at level 1 by 'B' against 'C', and level 2 is never compared.
     */
    public int compareTo(Object o2) {
        MapMarkerStreetMultiLevelIndexKey key2 = (MapMarkerStreetMultiLevelIndexKey) o2;
        if (this.equals(key2))
            return 0;
        for (int i = 0; i < m_levels; i++) {
            if (!m_keys[i].equals(key2.m_keys[i])) {
                return (m_keys[i].compareTo(key2.m_keys[i]));
            }
        }
        return 0;
    }

    public String toString() {
        String retStr = null;
        for (int i = 0; i < m_levels; i++) {
            if (retStr == null)
                retStr = m_keys[i].toString();
            else
                retStr += " : " + m_keys[i].toString();
        }
        return retStr;
    }

}
