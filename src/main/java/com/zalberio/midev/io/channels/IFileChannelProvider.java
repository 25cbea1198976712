package com.zalberio.midev.io.channels;

import java.io.File;

/**
 * Hands out channels on files.
 */
public interface IFileChannelProvider {

    /**
     * @return a channel reading the file
     * @throws java.io.UncheckedIOException if the file cannot be opened
     */
    IFileChannel get(File file);
}
