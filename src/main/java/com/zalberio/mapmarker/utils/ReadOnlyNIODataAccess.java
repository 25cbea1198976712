package com.zalberio.mapmarker.utils;

import java.io.DataInput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A lightweight, read-only, buffered random-access input handler built on a
 * FileChannel.  Data is read into a (optionally direct) ByteBuffer, which is
 * moved through the file as reads and position changes require.
 * <p>
 * <i><b>Note</b></i>: this utility class only provides read support.
 */
public class ReadOnlyNIODataAccess implements DataInput
{
    /**
     * Only set when this object opened the stream itself; close() then closes it as well as the
     * channel.
     */
    private FileInputStream m_in;
    private FileChannel m_fc;
    private ByteBuffer m_buffer;
    private final int m_bufferSize;
    private long m_fcPosition;

    public ReadOnlyNIODataAccess(File f, int bufferSize, boolean allocateDirect) throws FileNotFoundException, IOException
    {
        this(new FileInputStream(f), bufferSize, allocateDirect);
    }

    public ReadOnlyNIODataAccess(FileInputStream in, int bufferSize, boolean allocateDirect) throws IOException
    {
        this(in.getChannel(), bufferSize, allocateDirect);
        m_in = in;
    }

    public ReadOnlyNIODataAccess(FileChannel fc, int bufferSize, boolean allocateDirect) throws IOException
    {
        // Eight bytes is the widest primitive read (long or double), so ensureBytes can always fit
        // one read in the buffer.
        if ( bufferSize < 8 ) {
            throw new IllegalArgumentException("Buffer size must be >= 8 bytes.");
        }
        m_fc = fc;
        m_buffer = ( allocateDirect ) ? ByteBuffer.allocateDirect(bufferSize) : ByteBuffer.allocate(bufferSize);
        m_bufferSize = bufferSize;
        // The first fill reads from the channel's current position, but m_fcPosition is set to 0,
        // so position() assumes a channel that starts at 0.
        fillBuffer(m_buffer);
        m_fcPosition = 0;
    }

    /**
     * Closes the underlying stream and file channel and releases the buffer.
     */
    public void close() throws IOException
    {
        if ( m_in != null ) {
            m_in.close();
            m_in = null;
        }
        if ( m_fc != null ) {
            m_fc.close();
            m_fc = null;
        }
        m_buffer = null;
    }

    /**
     * Gets the current position in the file, taking the position inside
     * the internal buffer into account.
     *
     * @return the current position as a long that is a convenient mixture
     *         of the buffer's absolute position, and the buffer's relative
     *         position.
     *
     * @throws IOException
     *      If an I/O error occurs
     */
    public long position() throws IOException
    {
        // m_fcPosition is the file offset of buffer index 0, so with the buffer loaded from 4096
        // and 10 bytes consumed this gives 4106.
        return m_fcPosition + m_buffer.position();
    }

    /**
     * Attempts to position the buffer inside of the already filled in file.
     * This method attempts to adjust the buffer's position without needing
     * to visit the file channel when it can.  If the new position is outside
     * of the currently buffered area, then a buffer move will occur to
     * attempt to optimally buffer the requested data.
     *
     * @param newPosition
     *      A long value that represents the new file position.
     *
     * @throws IOException
     *      If an I/O error occurs
     */
    public void position(long newPosition) throws IOException
    {
        // Positive means forward and negative means backward, relative to the current logical
        // position.
        final long positionDiff = newPosition - position();

        if ( positionDiff == 0 ) {
            return;
        }
        else if ( positionDiff > 0 ) {
            // A forward move that stays inside the bytes already loaded only moves the buffer's
            // position and does no I/O.
            if ( positionDiff <= m_buffer.remaining() ) {
                m_buffer.position(m_buffer.position() + (int)positionDiff);
            }
            else {
                moveBuffer(newPosition);
            }
        }
        else if (-positionDiff <= m_buffer.position()) {
            m_buffer.position(m_buffer.position() + (int)positionDiff);
        }
        else {
            moveBuffer(newPosition);
        }
    }

    /**
     * Helper function that serves as a reminder of the actual process needed
     * to move the buffer to a new location within the file.
     *
     * @param newPosition
     *      The new position that needs to be moved
     */
    private void moveBuffer(final long newPosition) throws IOException
    {
        // The order matters here: the channel is moved first, then filled, and only then is
        // m_fcPosition updated, so position() stays valid after the refill.
        m_fc.position(newPosition);
        fillBuffer(m_buffer);
        m_fcPosition = newPosition;
    }

    /**
     * Fills up the given buffer as much as possible from the file channel.
     * If the buffer could not be filled completely, its limit is set to the
     * number of bytes read.  The buffer is left positioned at 0.
     *
     * @param buf
     *      ByteBuffer to fill
     *
     * @throws IOException
     *      If an error occurs
     */
    private void fillBuffer(final ByteBuffer buf) throws IOException
    {
        // clear() resets the limit to full capacity before each read, so a short read from the
        // last fill cannot shrink the next one.
        buf.clear();
        // One read call may return fewer bytes than capacity, either near EOF or as a short read.
        // The limit then marks the valid data, and at EOF read returns -1 with the position still
        // 0, which leaves the limit at 0.
        if ( m_fc.read(buf) != buf.capacity()) {
            buf.limit(buf.position());
        }
        buf.position(0);
    }

    /**
     * Helper function that is called to perform a buffer move
     * if necessary.
     *
     * @param bytesToBeRead
     *      the number of bytes needed to be present in the buffer.
     */
    private void ensureBytes(final int bytesToBeRead) throws IOException
    {
        // After a refill there may still be fewer than bytesToBeRead bytes near EOF, which is
        // reported as EOFException.
        if ( m_buffer.remaining() < bytesToBeRead) {
            moveBuffer(position());
            if ( m_buffer.remaining() < bytesToBeRead ) {
                throw new EOFException();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte readByte() throws IOException
    {
        ensureBytes(1);
        return m_buffer.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char readChar() throws IOException
    {
        ensureBytes(2);
        return m_buffer.getChar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double readDouble() throws IOException
    {
        ensureBytes(8);
        return m_buffer.getDouble();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float readFloat() throws IOException
    {
        ensureBytes(4);
        return m_buffer.getFloat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readInt() throws IOException
    {
        ensureBytes(4);
        return m_buffer.getInt();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readUnsignedByte() throws IOException
    {
        ensureBytes(1);
        // The mask keeps the sign bit from spreading, so 0xFF reads as 255 and not -1.
        return ( m_buffer.get() & 0x0FF );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readUnsignedShort() throws IOException
    {
        ensureBytes(2);
        // The mask turns the signed short into 0..65535.
        return (m_buffer.getShort() & 0x0FFFF);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long readLong() throws IOException
    {
        ensureBytes(8);
        return m_buffer.getLong();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short readShort() throws IOException
    {
        ensureBytes(2);
        return m_buffer.getShort();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readBoolean() throws IOException
    {
        ensureBytes(1);
        return m_buffer.get() != 0 ? true : false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int skipBytes(int n) throws IOException
    {
        // n is not checked against the file length, so the return value is always n, even past
        // EOF.
        if ( n <= m_buffer.remaining() ) {
            m_buffer.position( m_buffer.position() + n );
        }
        else {
            moveBuffer(position() + n);
        }
        return n;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFully(final byte[] b) throws IOException
    {
        readFully(b, 0, b.length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFully(final byte[] b, final int off, final int len) throws IOException
    {
        /*
         * In this case, we need a temporary buffer to read all of
         * the data into so we can copy it all out into the b array.
         */
        if ( m_bufferSize < len ) {
            // The request is larger than the internal buffer, so a one-off heap buffer of len
            // bytes is read straight from the channel.
            final ByteBuffer buf = ByteBuffer.allocate(len);
            // The channel position may lag or lead the logical position, so it is synced before
            // the direct read.
            m_fc.position(position()); // Move file channel to current position
            fillBuffer(buf); // Fill our buffer
            if ( buf.limit() != buf.capacity() ) {
                // EOF has been reached
                throw new EOFException();
            }
            // Now get all of the bytes requested
            buf.get(b,off,len);
            // Move buffer to new location.
            moveBuffer(m_fc.position());
        }
        /*
         * In this case, the size of the requested data is less
         * than or equal to the size of our buffer so we read
         * directly out of it.
         */
        else {
            /* Make sure all of the bytes are present or we cause
             * the already present data to be flushed.
             */
            ensureBytes(len);
            // len is at most the buffer size, so after ensureBytes the whole request sits in the
            // buffer unless EOF cut the refill short.
            m_buffer.get(b, off, len); // read data
        }
    }

    /**
     * Not implemented.
     *
     * @throws UnsupportedOperationException
     *      This feature is not supported.
     */
    @Override
    public String readLine() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented.
     *
     * @throws UnsupportedOperationException
     *      This feature is not supported.
     */
    @Override
    public String readUTF() throws IOException
    {
        throw new UnsupportedOperationException();
    }
}
