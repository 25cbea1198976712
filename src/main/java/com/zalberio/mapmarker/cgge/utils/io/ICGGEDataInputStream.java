/*
 * Single readable type combining seeking, extended reads and Closeable.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.Closeable;

public interface ICGGEDataInputStream extends ICGGESeekableStream, ICGGEDataInput, Closeable {

}
