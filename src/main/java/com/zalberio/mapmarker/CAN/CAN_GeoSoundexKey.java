package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An index key made of a province and a soundex key.
 */
public class CAN_GeoSoundexKey implements ISoundexKey, MapMarkerIndexKey {
    private String m_province;
    private MiSoundexKey m_soundex;

    /**
     * Creates an empty key, to be filled by {@link #read(DataInput)}.
     */
    public CAN_GeoSoundexKey() {
        m_province = null;
        m_soundex = null;
    }

    public CAN_GeoSoundexKey(String province, MiSoundexKey soundex) {
        m_province = province;
        // A null province becomes "" so that writeUTF, compareTo and hashCode never see null.
        if (m_province == null) m_province = ""; // empty string less than all others
        m_soundex = soundex;
    }

    /**
     * Returns the province component of this key.
     *
     * @return the province for this key
     */
    public String getProvince() {
        return m_province;
    }

    /**
     * Returns the soundex component of this key.
     *
     * @return the soundex component of this key
     */
    public MiSoundexKey getSoundexKey() {
        return m_soundex;
    }

    /**
     * Writes this key to the binary index.
     *
     * @param out
     * @throws IOException
     */
    @Override
    public void write(DataOutput out) throws IOException {
        // Same field order as read; changing either side breaks existing index files.
        out.writeUTF(m_province);
        m_soundex.write(out);
    }

    /**
     * Reads this key from the binary index.
     *
     * @param in
     * @throws IOException
     */
    @Override
    public void read(DataInput in) throws IOException {
        m_province = in.readUTF();
        m_soundex = new MiSoundexKey();
        m_soundex.read(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Object that) {
        // Sorted by province first, then by soundex within the same province.
        CAN_GeoSoundexKey thatKey = (CAN_GeoSoundexKey) that;
        if (m_province.equals(thatKey.m_province))
            return m_soundex.compareTo(thatKey.m_soundex);
        else
            return m_province.compareTo(thatKey.m_province);
    }

    @Override
    public boolean equals(Object that) {
        // The cast has no type check, so comparing with another type throws ClassCastException;
        // equality matches compareTo == 0 when the soundex keys agree.
        CAN_GeoSoundexKey thatKey = (CAN_GeoSoundexKey) that;
        return m_province.equals(thatKey.m_province) && m_soundex.equals(thatKey.m_soundex);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal keys hash alike.
        return 31 * m_province.hashCode() + m_soundex.hashCode();
    }
}
