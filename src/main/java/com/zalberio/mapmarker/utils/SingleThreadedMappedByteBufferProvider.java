/*
 * Returns the buffer getBuffer holds for a file, otherwise builds one with makeBuffer and stores
 * it with putBuffer.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

class SingleThreadedMappedByteBufferProvider extends AbstractMappedByteBufferProvider {
    @Override
    public SlicedMappedByteBuffer get(final File file) throws IOException {
        SlicedMappedByteBuffer buffer = getBuffer(file);
        if (buffer != null) return buffer;

        //else - need to make buffer
        buffer = makeBuffer(file);
        // Lookup and store take no lock, so concurrent calls for one file could each build a
        // buffer.
        putBuffer(file, buffer);
        return buffer;
    }
}
