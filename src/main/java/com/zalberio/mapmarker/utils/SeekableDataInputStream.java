package com.zalberio.mapmarker.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UTFDataFormatException;

/**
 * SeekableDataInputStream is a plain vanilla implementation of a
 * SeekableDataInput based on a buffered DataInputStream.  Seeking forward
 * skips bytes; seeking backward reopens the file and skips from the start.
 * <p>
 * This file operates on the basis of a Seekable file following the
 * <b>Big-Endian</b> Canon.
 */
public class SeekableDataInputStream implements SeekableDataInput
{
    /**
     * The actual File this object was instanteiated with.
     */
    private final File m_file;

    /**
     * The size of the underlying BufferedInputStream buffer.
     */
    private final int m_bufferSize;

    /**
     * The the DataInputStream that is the objects gateway into data.
     */
    private DataInputStream m_in;

    /**
     * Maintains the pointer into the stream in bytes.
     */
    private int m_pointer = 0;

    /**
     * The size of the internal File.
     */
    private long m_length;

    /**
     * Constructs a SeekableDataInputStream from an already instantiated
     * File object.
     *
     * @param   file    Pre-instantiated File object, which must already exist.
     *
     * @throws FileNotFoundException if the file in question doesn't exist
     */
    public SeekableDataInputStream(File file) throws FileNotFoundException
    {
        this(file, 2048);
    }

    /**
     * Constructs a SeekableDataInputStream from an already instantiated
     * File object, and associates a specific buffer size.
     *
     * @param   file    Pre-instantiated File object
     * @param   bufferSize  the size of the BufferedInputStream buffer.
     */
    public SeekableDataInputStream(File file, int bufferSize) throws FileNotFoundException
    {
        // The File is kept so that reset() can reopen it for backward seeks.
        m_file = file;
        m_bufferSize = bufferSize;
        // Big-endian reads come from DataInputStream. m_pointer counts bytes consumed and starts
        // at 0.
        m_in = new DataInputStream( new BufferedInputStream(new FileInputStream(file), m_bufferSize) );
        m_length = file.length();
    }

    /**
     * Returns the length, as a long, of the passed in File, as it was
     * at construction.
     */
    @Override
    public long length()
    {
        return m_length;
    }

    /**
     * Recreates the input streams.
     */
    private void reset() throws IOException
    {
        m_in.close();
        // A stream cannot rewind, so a backward seek reopens the file and skips forward from byte
        // 0.
        m_in = new DataInputStream( new BufferedInputStream(new FileInputStream(m_file), m_bufferSize) );
        m_pointer = 0;
    }

    /**
     * Closes the underlying stream and releases any system resources.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void close() throws IOException
    {
    	// close() does not null m_in, so a later seek backwards would reopen the file.
    	m_in.close();
    }

    /**
     * Get the pointer to the current read position in the random read/write
     * object.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public long getFilePointer() throws IOException
    {
        return m_pointer;
    }

    /**
     * Seek to point <code>pos</code> offset from the start of the random
     * read/write object.
     *
     * @param pos   the seek position
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void seek(long pos) throws IOException
    {
        // The pointer is an int, so offsets beyond Integer.MAX_VALUE are cut short by the casts.
        if ( pos > m_pointer ) {
            // skipBytes may skip fewer than requested near EOF, and the pointer then records only
            // what was actually skipped.
            skipBytes((int)pos - m_pointer);
        }
        else if (pos < m_pointer) {
            reset();
            skipBytes((int)pos);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFully(byte[] b) throws IOException
    {
        m_in.readFully(b);
        // This is counted only after a successful read, so an EOFException leaves the pointer
        // unchanged.
        m_pointer += b.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readFully(byte[] b, int off, int len) throws IOException
    {
        m_in.readFully(b, off, len);
        m_pointer += len;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int skipBytes(int n) throws IOException
    {
        int result = m_in.skipBytes(n);
        m_pointer += result;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readBoolean() throws IOException
    {
        // In the single-value readers the pointer is advanced before the read, so a failing read
        // still moves it.
        ++m_pointer;
        return m_in.readBoolean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte readByte() throws IOException
    {
        ++m_pointer;
        return m_in.readByte();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readUnsignedByte() throws IOException
    {
        ++m_pointer;
        return m_in.readUnsignedByte();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short readShort() throws IOException
    {
        m_pointer += 2;
        return m_in.readShort();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readUnsignedShort() throws IOException
    {
        m_pointer += 2;
        return m_in.readUnsignedShort();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public char readChar() throws IOException
    {
        m_pointer += 2;
        return m_in.readChar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readInt() throws IOException
    {
        m_pointer += 4;
        return m_in.readInt();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long readLong() throws IOException
    {
        m_pointer += 8;
        return m_in.readLong();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float readFloat() throws IOException
    {
        m_pointer += 4;
        return m_in.readFloat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double readDouble() throws IOException
    {
        m_pointer += 8;
        return m_in.readDouble();
    }

    /**
     * Reads one unsigned byte, or returns -1 at end of stream.
     */
    private int readRawByte() throws IOException
    {
        final int b = m_in.read();
        if ( b != -1 ) {
            ++m_pointer;
        }
        return b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String readLine() throws IOException
    {
        /*
         * A line ends at '\n', '\r' or "\r\n".  A byte following a lone
         * '\r' is pushed back by seeking to it again.
         */
        final StringBuffer input = new StringBuffer();
        int c = -1;
        boolean eol = false;

        while ( !eol )
        {
            // readRawByte returns -1 only at the end of the stream; data bytes are 0 to 255.
            switch (c = readRawByte() )
            {
                case -1:
                case '\n':
                    eol = true;
                    break;
                case '\r':
                    eol = true;
                    // For "\r\n" both bytes are consumed. For a lone '\r' the extra byte is given
                    // back by seeking one byte back.
                    final int next = readRawByte();
                    if ( next != '\n' && next != -1 ) {
                        // This seek is backward, so it reopens the file and skips forward from the
                        // start.
                        this.seek(m_pointer - 1);
                    }
                    break;
                default:
                    input.append((char)c);
                    break;
            }
        }

        // A null return only happens at the end of the stream when no byte of the line was read.
        if ( (c == -1) && (input.length() == 0) ) {
            return null;
        }
        return input.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String readUTF() throws IOException
    {
        final int utflen = this.readUnsignedShort();
        final StringBuffer str = new StringBuffer(utflen);
        final byte[] bytearr = new byte[utflen];
        int c, char2, char3;
        int count = 0;

        this.readFully(bytearr, 0, utflen);

        while (count < utflen) {
            c = (int) bytearr[count] & 0xff;
            switch (c >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                /* 0xxxxxxx*/
                count++;
                str.append((char) c);
                break;
            case 12:
            case 13:
                /* 110x xxxx   10xx xxxx*/
                count += 2;
                if (count > utflen) {
                    throw new UTFDataFormatException();
                }
                char2 = (int) bytearr[count - 1];
                if ((char2 & 0xC0) != 0x80) {
                    throw new UTFDataFormatException();
                }
                str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                break;
            case 14:
                /* 1110 xxxx  10xx xxxx  10xx xxxx */
                count += 3;
                if (count > utflen) {
                    throw new UTFDataFormatException();
                }
                char2 = (int) bytearr[count - 2];
                char3 = (int) bytearr[count - 1];
                if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                    throw new UTFDataFormatException();
                }
                str.append((char) (((c & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
                break;
            default:
                /* 10xx xxxx,  1111 xxxx */
                throw new UTFDataFormatException();
            }
        }
        // The number of chars produced may be less than utflen
        return new String(str);
    }

    /**
     * Implementation that assumes the target is an int.
     *
     * @param floor The lower bound of the search range
     * @param ceiling The upper bound of the search range
     * @param recordLength The size of records in stream
     * @param target The object desired to find in stream
     *
     * @return the position to the requested object, or -1
     */
    @Override
    public long binarySearch(long floor, long ceiling, int recordLength, int target) throws IOException
    {
        return SeekableDataInputUtilities.binarySearch(this, floor, ceiling, recordLength, target);
    }

    /**
     * Implementation that assumes you will be passing in an array of bytes
     * that must match the order in which the objects are sorted.
     *
     * @param floor The lower bound of the search range
     * @param ceiling The upper bound of the search range
     * @param recordLength The size of records in stream
     * @param target The object desired to find in stream
     *
     * @return the position to the requested object, or -1
     */
    @Override
    public long binarySearch(long floor, long ceiling, int recordLength, byte[] target) throws IOException
    {
        return SeekableDataInputUtilities.binarySearch(this, floor, ceiling, recordLength, target);
    }
}
