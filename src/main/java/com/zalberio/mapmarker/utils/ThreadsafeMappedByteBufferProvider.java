package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

class ThreadsafeMappedByteBufferProvider extends AbstractMappedByteBufferProvider {

    /**
     * Synchronized so two threads cannot both map the same file; callers after the first get
     * duplicate views with their own positions.
     */
    public synchronized SlicedMappedByteBuffer get(File file) throws IOException {
        SlicedMappedByteBuffer buffer = getBuffer(file);
        if(null != buffer) {
            return buffer.duplicate();
        } else {
            buffer = makeBuffer(file);
            putBuffer(file, buffer);
            // The first caller also gets a duplicate, never the cached instance itself; an
            // unmappable file still gives null.
            return (null == buffer) ? null : buffer.duplicate();
        }
    }

    public void releaseAllBuffers() {
        // does not need to do anything
    }

}
