/*
 * Extends the base file metadata with a frequent-strings section that is written and read
 * immediately after the base fields, so reading depends on the same order that write produces.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Metadata for data files that contain sections of custom metadata
 */
public class MMJComplexDataFileMetadata extends MMJDataFileMetadata implements IFrequentStringsMetadata {
    /**
     * Starts as a freshly constructed instance, so read and write have a target even if the setter
     * is never called.
     */
    private FrequentDataFileStrings m_frequentStrings = new FrequentDataFileStrings();

    public void setFrequentStrings(FrequentDataFileStrings frequentStrings) {
        m_frequentStrings = frequentStrings;
    }

    public FrequentDataFileStrings getFrequentStrings() {
        return m_frequentStrings;
    }

    public void write(DataOutput out) throws IOException {
        super.write(out);
        m_frequentStrings.write(out);
    }

    public void read(DataInput in) throws IOException {
        super.read(in);
        m_frequentStrings.read(in);
    }

    /**
     * Copies the base fields, then takes the source's frequent strings only when the source
     * carries them; otherwise the current instance stays. The object is shared, not duplicated.
     */
    public void shallowCopy(MMJDataFileMetadata src) {
        super.shallowCopy(src);
        if (src instanceof IFrequentStringsMetadata)
        {
            IFrequentStringsMetadata srcMetadata = (IFrequentStringsMetadata)src;
            setFrequentStrings(srcMetadata.getFrequentStrings());
        }
    }
}
