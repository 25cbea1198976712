package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Metadata for data files that carry no metadata header, such as the old format municipality
 * file: nothing is read or written, so records start at the first byte of the file.
 */
public class NullMMJDataFileMetadata extends MMJDataFileMetadata {

    /**
     * Reads no bytes, so the stream stays where it was and records are read from there.
     */
    public void read(DataInput in) {
        // the file has no header to read
    }

    /**
     * Writes no bytes.
     */
    public void write(DataOutput out) {
        // the file gets no header
    }
}
