package com.zalberio.midev.io.channels;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A read channel on one file, read at absolute positions.
 */
public interface IFileChannel extends Closeable {

    /**
     * @return the file the channel reads
     */
    File getFile();

    /**
     * Reads bytes into the remaining space of the buffer, starting at the given file position.
     *
     * @return the number of bytes read, possibly zero, or -1 if the position is at or past the end
     * of the file
     */
    int read(ByteBuffer dst, long position) throws IOException;
}
