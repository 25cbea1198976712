/*
 * Contract for obtaining a SeekableDataInput by file name and handing it back through release.
 */
package com.zalberio.mapmarker.utils;

import java.io.IOException;

public interface IFileProvider
{
    SeekableDataInput get(String filename) throws IOException;
    void release(SeekableDataInput SDI) throws IOException;
}
