/*
 * Package-private contract mapping a File to a SlicedMappedByteBuffer, with one call releasing
 * every buffer.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

interface IMappedByteBufferProvider
{
    SlicedMappedByteBuffer get(File f) throws IOException;
    void releaseAllBuffers();
}
