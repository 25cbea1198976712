package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.IOException;

/**
 * {@code SeekableDataInput} describes a framework or interface that allows
 * them to read data from a stream just as a {@code DataInputStream}
 * would.  However, this interface adds the methods to provide the
 * ability to seek from the start of the stream and get the position
 * of the stream at any point.  It also provides capabilities to determine
 * the actual length of the stream.
 * <p>
 * <i><b>Note</b></i>:  Multithreaded use requires concurrency control
 * provided by implementers of this interface.
 */
public interface SeekableDataInput extends DataInput
{
    /**
     * Get the pointer to the current read position in the random read/write
     * object.
     *
     * @throws IOException if an I/O error occurs.
     */
    public long getFilePointer() throws IOException;

    /**
     * Gets the length of the source stream.
     *
     * @throws IOException if an I/O error occurs.
     */
    public long length() throws IOException;

    /**
     * Seek to point <code>pos</code> offset from the start of the random
     * read/write object.
     *
     * @param pos   the seek position
     * @throws IOException if an I/O error occurs.
     */
    public void seek(long pos) throws IOException;

    /**
     * Closes the underlying stream and releases any system resources.
     *
     * @throws IOException if an I/O error occurs.
     */
    public void close() throws IOException;

    /*
     * Convenience methods.
     * Implementations are free to delegate these to the static methods of
     * the SeekableDataInputUtilities class, passing this instance as the
     * first parameter.
     */

    /**
     * Convenience method that attempts to find {@code target} within a stream,
     * assuming that the stream is sorted for the purpose of searching.
     *
     * @param floor The lower bound of the search range
     * @param ceiling The upper bound of the search range
     * @param recSize The size of records in stream
     * @param target The object desired to find in stream
     *
     * @return the position to the requested object, or -1
     */
    public long binarySearch(long floor, long ceiling, int recSize, int target)throws IOException;

    /**
     * Convenience method that attempts to find {@code target} within a stream,
     * assuming that the stream is sorted for the purpose of searching.
     *
     * @param floor The lower bound of the search range
     * @param ceiling The upper bound of the search range
     * @param recSize The size of records in stream
     * @param target The object desired to find in stream
     *
     * @return the position to the requested object, or -1
     */
    public long binarySearch(long floor, long ceiling, int recSize, byte[] target)throws IOException;
}
