package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.utils.IntArray;

/**
 * Index entry for a data file. Offsets are byte positions and sizes are in bytes; the three start
 * offsets locate sections within the data file.
 */
public interface ISAFileIndexEntry {
    
    public abstract IntArray getSacs();

    public abstract long getHandleAddressEndOffset();

    public abstract long getDataOffset();

    public abstract long getDataSize();
    
    /**
     * Returns byte offset of beginning of area terms stored in data file
     * @return byte offset of beginning of area terms stored in data file
     */
    public abstract long getAreaTermsStartOffset();
    
    /**
     * Returns byte offset of beginning of coded words stored in data file
     * @return byte offset of beginning of coded words stored in data file
     */
    public abstract long getCodedWordsStartOffset();
    
    /**
     * Returns byte offset of beginning of address offsets stored in data file
     * @return byte offset of beginning of address offsets stored in data file
     */
    public abstract long getAddressOffsetsStartOffset();

}
