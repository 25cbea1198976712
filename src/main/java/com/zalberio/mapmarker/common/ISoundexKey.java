package com.zalberio.mapmarker.common;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface for SoundexKey.
 *
 */
public interface ISoundexKey extends Comparable
{

    /**
     * read the Key in from the stream.
     *
     */
    public void read(DataInput stream)
        throws IOException;

    /**
     * Write the key out to the stream.
     *
     */
    public void write(DataOutput stream)
        throws IOException;

}
