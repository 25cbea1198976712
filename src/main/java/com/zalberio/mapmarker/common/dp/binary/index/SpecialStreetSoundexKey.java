/*
 * Street soundex key that also carries a long street offset. The offset is written right after the
 * base key fields and read back in the same place, so each record is 8 bytes longer than a base
 * key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SpecialStreetSoundexKey extends MiSoundexStreetDataIndexKey {
    private long m_streetOffset;

    /**
     * Only the sac and soundex are taken from the given key, and the offset stays 0 until it is
     * set or read.
     */
    public SpecialStreetSoundexKey(MiSoundexStreetDataIndexKey key) {
        super(key.getSac(), key.getSoundex());
    }

    public void setStreetOffset(long streetOffset) {
        m_streetOffset = streetOffset;
    }

    public long getStreetOffset() {
        return m_streetOffset;
    }

    public void write(DataOutput out)  throws IOException {
        super.write(out);
        out.writeLong(m_streetOffset);
    }

    public void read(DataInput in) throws IOException {
        super.read(in);
        m_streetOffset = in.readLong();
    }
}
