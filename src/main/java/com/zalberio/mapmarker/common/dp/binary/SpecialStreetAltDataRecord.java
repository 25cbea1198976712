package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.SpecialStreetSoundexKey;

import java.io.DataOutput;
import java.io.IOException;

/**
 * This class is used to store the streetOffset in the FileInfo within the
 * SpecialSoundexKey. Because of this the AlternateDataRecord storing a SpecialStreetSoundexKey
 * must have a reference to that key so it can update the streetOffset in it.
 */
public class SpecialStreetAltDataRecord extends AlternateDataRecord
{
    /**
     * Forwards the street offset to the key, which writes it, so this record writes nothing
     * itself.
     */
    private SpecialStreetSoundexKey m_key;

    public SpecialStreetAltDataRecord(SpecialStreetSoundexKey key)
    {
        m_key = key;
    }

    @Override
    public void setStreetOffset(long streetOffset)
    {
        m_key.setStreetOffset(streetOffset);
    }

    /**
     * Writes no bytes; the key holds and writes this data.
     */
    @Override
    public void write(DataOutput out) throws IOException
    {
        // Do nothing as this information is already written by the key.
    }
}
