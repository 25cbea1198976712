package com.zalberio.mapmarker.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UTFDataFormatException;

/**
 * SeekableDataInputNIO implements the capabilities laid out by the
 * SeekableDataInput inteface in a very straightforward way, on top of the
 * buffered FileChannel access of ReadOnlyNIODataAccess.
 * <p>
 * This object must be closed using its close() method.
 * <p>
 * This will be especially handy for use in Binary Search Algs of sorted
 * files.
 */
public class SeekableDataInputNIO extends ReadOnlyNIODataAccess implements SeekableDataInput
{
    /**
     * Used by the constructors that take no buffer size. The File-only and size-only constructors
     * also pick a direct buffer.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * A variable used to capture and return the length of the stream
     * given at construction.
     */
    long m_length;

    /**
     * Constructs a SeekableDataInputNIO from an already instantiated
     * File object.
     *
     * @param   file    Pre-instantiated File object
     *
     * @throws FileNotFoundException if no file exists
     * @throws IOException if another I/O error occurs
     */
    public SeekableDataInputNIO(File file) throws FileNotFoundException, IOException
    {
        this(file, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Constructs a SeekableDataInputNIO from an already instantiated
     * File object, and associates it with the provided buffer size.
     *
     * @param   file        Pre-instantiated File object
     * @param   bufferSize  the buffer size in bytes of the internal buffer.
     *
     * @throws FileNotFoundException if no file exists
     * @throws IOException if another I/O error occurs
     */
    public SeekableDataInputNIO(File file, int bufferSize) throws FileNotFoundException, IOException
    {
        this(file, bufferSize, true);
    }

    /**
     * Constructs a SeekableDataInputNIO from an already instantiated
     * File object, using the default buffer size.
     *
     * @param   file        Pre-instantiated File object
     * @param   bDirect     whether to use a direct ByteBuffer that is
     *                      backed by native memory.
     *
     * @throws FileNotFoundException if no file exists
     * @throws IOException if another I/O error occurs
     */
    public SeekableDataInputNIO(File file, boolean bDirect) throws IOException
    {
        this(file, DEFAULT_BUFFER_SIZE, bDirect);
    }

    /**
     * Constructs a SeekableDataInputNIO from an already instantiated
     * File object, and associates it with the provided buffer size.
     *
     * @param   file        Pre-instantiated File object
     * @param   bufferSize  the buffer size in bytes of the internal buffer.
     * @param   bDirect     whether to use a direct ByteBuffer that is
     *                      backed by native memory.
     *
     * @throws FileNotFoundException if no file exists
     * @throws IOException if another I/O error occurs
     */
    public SeekableDataInputNIO(File file, int bufferSize, boolean bDirect) throws IOException
    {
        super(file, bufferSize, bDirect);
        // Captured once, so length() does not reflect later growth or truncation of the file.
        m_length = file.length();
    }

    /**
     * Returns the length, as a long, of the passed in File, as it was
     * at construction.
     */
    public long length()
    {
        return m_length;
    }

    /**
     * Returns the current read position as the offset since the start
     * of the File.
     *
     * @throws IOException if an I/O error occurs.
     *
     */
    public long getFilePointer() throws IOException
    {
        // The position accounts for bytes already consumed from the internal buffer, not just the
        // channel position.
        return super.position();
    }

    /**
     * Seek to <code>pos</code> - moves all subsequent reads to be done
     * from this direct location.
     *
     * @param pos   the position to which to move.
     */
    public void seek(long pos) throws IOException
    {
        // Seeks within the loaded buffer cost no I/O, so nearby probes in a binary search stay
        // cheap.
        super.position(pos);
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

    /**
     * The same modified UTF-8 decoding as DataInputStream: a two-byte unsigned length, then one to
     * three bytes per char.
     */
    @Override
    public String readUTF() throws IOException
    {
        // utflen counts bytes, not chars. For example, "é" is written as length 2 with the bytes
        // C3 A9.
        int utflen = this.readUnsignedShort();
        StringBuffer str = new StringBuffer(utflen);
        byte[] bytearr = new byte[utflen];
        int c, char2, char3;
        int count = 0;

        this.readFully(bytearr, 0, utflen);

        while (count < utflen) {
            c = (int) bytearr[count] & 0xff;
            // The high nibble of the lead byte selects the sequence length: 0..7 means one byte,
            // 12..13 two bytes, 14 three bytes.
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
                // A multi-byte lead byte near the end of the array would otherwise index past
                // utflen.
                if (count > utflen) {
                    throw new UTFDataFormatException();
                }
                char2 = (int) bytearr[count - 1];
                // Every continuation byte must match the pattern 10xxxxxx.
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
            // Nibbles 8..11 are bare continuation bytes and 15 would be a four-byte lead byte;
            // neither is valid here.
            default:
                /* 10xx xxxx,  1111 xxxx */
                throw new UTFDataFormatException();
            }
        }
        // The number of chars produced may be less than utflen
        return new String(str);
    }
}
