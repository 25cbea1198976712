package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Implementation of <code>IRandomAccessStream</code>.
 * This class provides random access I/O via a FileChannel which is cached
 * using a ByteBuffer.
 */
public class RandomAccessStreamImpl implements IRandomAccessStream {

    /**
     * A seek within the 2048 bytes starting at m_position only moves the buffer position. Any
     * other seek flushes and refills.
     */
    private final static int BUFFER_SIZE = 2048;

    private RandomAccessFile    m_stream;
    private FileChannel         m_channel;
    private ByteBuffer          m_buffer;
    private boolean             m_bPendingWrites;
    private long                m_position;
    private int                 m_maxBufferPosition;

    protected RandomAccessStreamImpl(File file) throws IOException {
        m_stream = new RandomAccessFile(file, "rw");
        m_channel = m_stream.getChannel();
        m_buffer = ByteBuffer.allocate(BUFFER_SIZE);
        m_channel.read(m_buffer);
        m_buffer.position(0);
        m_bPendingWrites = false;
        m_position = 0;
        m_maxBufferPosition = 0;
    }

    /**
     * Method to support random access (seek) within a given stream.
     */
    public final void seek(long offset) throws IOException {
        if (checkBounds(offset)) {
            adjustBufferPosition(computeNewPosition(offset));
        } else {
            // Pending writes must go out before the channel is moved and the buffer is
            // overwritten, or they would be lost.
            if (m_bPendingWrites)
                write();
            m_channel.position(offset);
            m_buffer.clear();
            m_channel.read(m_buffer);
            m_buffer.position(0);
            m_maxBufferPosition = 0;
            m_position = offset;
        }
    }

    /**
     * Method to determine the current position within this stream.
     */
    public final long getFilePointer() throws IOException {
        return m_position + m_buffer.position();
    }

    /**
     * Method to return the size of this stream.
     */
    public final long length() throws IOException {
        long channelLength = m_channel.size();
        // Only near the end of the file can buffered, unflushed bytes extend the length beyond the
        // channel size.
        if (m_position + BUFFER_SIZE > channelLength) {
            int currentPos = m_buffer.position();
            int currentMax = m_maxBufferPosition > currentPos ? m_maxBufferPosition : currentPos;
            long diff = m_position + currentMax;
            return diff > channelLength ? diff : channelLength;
        } else {
            return channelLength;
        }
    }

    /**
     * Method to skip a number of bytes
     */
    public final int skipBytes(int n) throws IOException {
        long pos = getFilePointer();
        long len = length();
        long newpos = pos + (long) n;
        // Skipping is clamped at the current length, so it never moves past end of file. A
        // negative n moves backwards.
        if (newpos > len) {
            newpos = len;
        }
        seek(newpos);
        /* return the actual number of bytes skipped */
        return (int) (newpos - pos);
    }

    /**
     * Method to flush any pending changes to the file.
     */
    public final void flush() throws IOException {
        if (m_bPendingWrites) {
            long pos = getFilePointer();
            write();
            seek(pos);
        }
        m_channel.force(true);
    }

    /**
     * Method to close this stream.
     */
    public final void close() throws IOException {
        flush();
        m_channel.close();
        m_stream.close();
        m_buffer.clear();
        m_channel = null;
        m_buffer = null;
    }

    /**
     * Method to write a single unsigned byte.
     */
    public final void write(int b) throws IOException {
        if (m_buffer.remaining() == 0) {
            write();
        }
        m_buffer.put((byte) b);
        m_bPendingWrites = true;
    }

    /**
     * Method to read a single byte.
     */
    public final byte readByte() throws IOException {
        // At end of file, BufferUnderflowException is thrown.
        if (getFilePointer() >= length()) {
            throw new BufferUnderflowException();
        }
        if (m_buffer.remaining() < 1) {
            // Refills the buffer at the current offset.
            seek(getFilePointer());
        }
        return m_buffer.get();
    }

    /**
     * Method to write an array of bytes.
     */
    public final void write(byte[] buff) throws IOException {
        write(buff, 0, buff.length);
    }

    /**
     * Method to write a partial array of bytes whose beginning has a given
     * offset and with a given number of bytes.
     */
    public final void write(byte[] buff, int offset, int len) throws IOException {
        // Fills the buffer, flushes it, and repeats until the rest fits. This handles writes
        // larger than 2048 bytes.
        while (len > m_buffer.remaining()) {
            int remaining = m_buffer.remaining();
            m_buffer.put(buff, offset, remaining);
            offset += remaining;
            len -= remaining;
            write();
        }
        m_buffer.put(buff, offset, len);
        m_bPendingWrites = true;
    }

    /**
     * Method to read an array of bytes from the current stream position
     * starting with a given position with a given number of bytes.
     */
    public final void readFully(byte[] buff, int offset, int len) throws IOException {
        while (len > m_buffer.remaining()) {
            int remaining = m_buffer.remaining();
            m_buffer.get(buff, offset, remaining);
            offset += remaining;
            len -= remaining;
            seek(getFilePointer());
        }
        m_buffer.get(buff, offset, len);
    }

    /**
     * Method to read an array of bytes from the current stream position
     * up to the limit of the array length.
     */
    public final void readFully(byte[] buff) throws IOException {
        readFully(buff, 0, buff.length);
    }

    /**
     * Writes bytes 0 to the furthest position written, at m_position. The slice caps the write
     * there instead of at the buffer limit. After that the next block is read in and the stream
     * moves on to the flushed end.
     */
    private void write() throws IOException {
        if (m_maxBufferPosition > m_buffer.position()) {
            m_buffer.position(m_maxBufferPosition);
        }
        ByteBuffer buffer = m_buffer;
        if (m_buffer.remaining() != 0) {
            int pos = m_buffer.position();
            m_buffer.position(0);
            buffer = m_buffer.slice();
            buffer.limit(pos);
        }
        m_channel.position(m_position);
        buffer.position(0);
        m_channel.write(buffer);
        m_buffer.clear();
        // m_position advances by the number of bytes just written, so the next buffer starts where
        // this one ended.
        m_position = m_channel.position();
        m_channel.read(m_buffer);
        m_buffer.position(0);
        m_maxBufferPosition = 0;
        m_bPendingWrites = false;
    }

    private boolean checkBounds(long offset) {
        int newPos = computeNewPosition(offset);
        return (newPos >= 0 && newPos < m_buffer.limit());
    }

    private int computeNewPosition(long offset) {
        return (int) (offset - m_position);
    }

    private void adjustBufferPosition(int newPosition) {
        // Records how far data was written before a backward seek, so that write() still flushes
        // it.
        if (newPosition < m_buffer.position() && m_maxBufferPosition < m_buffer.position()) {
            m_maxBufferPosition = m_buffer.position();
        }
        m_buffer.position(newPosition);
    }

}
