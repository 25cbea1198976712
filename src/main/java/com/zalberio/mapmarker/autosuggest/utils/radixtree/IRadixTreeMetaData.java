package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface to handle data associated with the tree but not with any node of the tree.
 *
 */
public interface IRadixTreeMetaData {

    /**
     * Write the data to the tree.
     *
     * @param out
     * @throws IOException
     */
    void write(DataOutput out) throws IOException;

    /**
     * Read the data from the tree.
     *
     * @param in
     * @throws IOException
     */
    void read(DataInput in) throws IOException;

    /**
     * Bytes kept with the tree alongside the metadata that read() and write() handle.
     */
    byte[] getAdditionalBytes();

}
