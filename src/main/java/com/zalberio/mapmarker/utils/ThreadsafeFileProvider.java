/*
 * Opens a new seekable reader on each request and closes it on release, so callers do not share
 * one handle.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;

class ThreadsafeFileProvider implements IFileProvider {
    public SeekableDataInput get(String filename) throws IOException {
        return new SeekableDataInputNIO(new File(filename), false);
    }

    public void release(SeekableDataInput file) throws IOException {
        // Releasing null does nothing.
        if(null != file) {
            file.close();
        }
    }
}
