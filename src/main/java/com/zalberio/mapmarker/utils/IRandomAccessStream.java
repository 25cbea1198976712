package com.zalberio.mapmarker.utils;

import java.io.IOException;

// Positioning methods shared by the random access stream interfaces.
public interface IRandomAccessStream
{
    /**
     * Positions and lengths are byte offsets.
     */
    long getFilePointer() throws IOException;
    void seek(long pos) throws IOException;
    long length() throws IOException;
}
