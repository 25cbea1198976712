/*
 * Index value holding one street offset, serialized as a single big-endian 8-byte long; read and
 * write must stay symmetric.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StreetDataIndexValue implements MapMarkerIndexValue {
    private long streetOffset;

    public StreetDataIndexValue(long streetOffset) {
        this.streetOffset = streetOffset;
    }

    public long getStreetOffset() {
        return streetOffset;
    }

    @Override
    public void read(DataInput in) throws IOException {
        // Overwrites the constructor's offset, so an instance can start with any value and be
        // filled from the stream.
        streetOffset = in.readLong();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(streetOffset);
    }
}
