/*
 * Read-write stream type: every ICGGEDataInputStream read plus ICGGEDataOutput writes.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.Closeable;

public interface ICGGEDataStream extends ICGGEDataInputStream, ICGGEDataOutput, Closeable {

}
