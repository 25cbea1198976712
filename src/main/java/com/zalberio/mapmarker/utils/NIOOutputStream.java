package com.zalberio.mapmarker.utils;

import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A buffered DataOutput that writes a new file through a FileChannel. Bytes are collected in a
 * buffer and written to the file when the buffer is full, on flush and on close. The buffer
 * always starts at file offset getPosition().
 * <p>
 * This object must be closed using its close() method.
 */
public class NIOOutputStream extends OutputStream implements DataOutput {

    private static final int DEFAULT_BUFFER_SIZE = 65536;

    private final FileChannel m_channel;
    private final ByteBuffer m_buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);

    /**
     * File offset of the first byte of the buffer.
     */
    private long m_position = 0;

    /**
     * Creates (or empties) the file and opens it for writing.
     *
     * @param file the file to write
     * @throws IOException if the file cannot be opened
     */
    public NIOOutputStream(File file) throws IOException {
        this(file, false);
    }

    /**
     * Creates (or empties) the file and opens it.
     *
     * @param file the file to write
     * @param bReadable whether the channel must also be readable, as subclasses that read back
     *                  what was written need
     * @throws IOException if the file cannot be opened
     */
    protected NIOOutputStream(File file, boolean bReadable) throws IOException {
        if (bReadable) {
            // RandomAccessFile in "rw" mode keeps an existing file's contents, so truncate(0)
            // empties it. FileOutputStream already does that on the write-only path.
            m_channel = new RandomAccessFile(file, "rw").getChannel();
            m_channel.truncate(0);
        } else {
            m_channel = new FileOutputStream(file).getChannel();
        }
    }

    protected ByteBuffer getBuffer() {
        return m_buffer;
    }

    protected FileChannel getChannel() {
        return m_channel;
    }

    /**
     * @return the file offset at which the buffer starts
     */
    protected long getPosition() {
        return m_position;
    }

    protected void setPosition(long position) {
        m_position = position;
    }

    /**
     * Writes the bytes of the buffer before its position to the file at getPosition(), moves
     * the position past them and empties the buffer.
     */
    protected void write() throws IOException {
        m_buffer.flip();
        while (m_buffer.hasRemaining()) {
            // A positional write leaves the channel's own position alone and may take only part of
            // the bytes. The loop repeats until the buffer is drained, moving m_position by each
            // count written.
            m_position += m_channel.write(m_buffer, m_position);
        }
        // After clear() the buffer starts again at the new m_position, which keeps the class
        // invariant.
        m_buffer.clear();
    }

    public void write(int b) throws IOException {
        // The buffer is written only when it is full, so bytes reach the file in whole-buffer
        // writes except on flush and close.
        if (!m_buffer.hasRemaining()) {
            write();
        }
        m_buffer.put((byte) b);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (!m_buffer.hasRemaining()) {
                write();
            }
            // Bytes are copied in pieces no larger than the room left in the buffer. A 100000-byte
            // array therefore fills one 65536-byte buffer, which is written out, and the rest goes
            // into the emptied buffer.
            int n = Math.min(len, m_buffer.remaining());
            m_buffer.put(b, off, n);
            off += n;
            len -= n;
        }
    }

    public void flush() throws IOException {
        write();
    }

    public void close() throws IOException {
        // A second close does nothing. Without this check, write() would be called on a closed
        // channel and throw.
        if (m_channel.isOpen()) {
            write();
            m_channel.close();
        }
    }

    public void writeBoolean(boolean v) throws IOException {
        write(v ? 1 : 0);
    }

    public void writeByte(int v) throws IOException {
        write(v);
    }

    public void writeShort(int v) throws IOException {
        // Bytes are written big-endian, high byte first, and write(int) keeps only the low 8 bits.
        // For example 0x1234 gives 0x12 then 0x34.
        write(v >>> 8);
        write(v);
    }

    public void writeChar(int v) throws IOException {
        writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        write(v >>> 24);
        write(v >>> 16);
        write(v >>> 8);
        write(v);
    }

    public void writeLong(long v) throws IOException {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    public void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    public void writeBytes(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // Only the low byte of each char is kept; higher bits are dropped.
            write(s.charAt(i));
        }
    }

    public void writeChars(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            writeChar(s.charAt(i));
        }
    }

    /**
     * Writes the string as a two byte length followed by its modified UTF-8 bytes, as
     * DataOutput specifies.
     */
    public void writeUTF(String s) throws IOException {
        int utfLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // This counts modified UTF-8 bytes: char 0 takes two bytes, not one. For example 'A'
            // counts 1, 0xE9 counts 2 and 0x20AC counts 3.
            utfLength += (c >= 0x0001 && c <= 0x007F) ? 1 : (c > 0x07FF ? 3 : 2);
        }
        // The length prefix is an unsigned two-byte value, so longer encodings are refused before
        // anything is written.
        if (utfLength > 65535) {
            throw new UTFDataFormatException("encoded string too long: " + utfLength + " bytes");
        }
        writeShort(utfLength);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F) {
                write(c);
            } else if (c > 0x07FF) {
                write(0xE0 | (c >> 12));
                write(0x80 | ((c >> 6) & 0x3F));
                write(0x80 | (c & 0x3F));
            } else {
                // This branch also covers char 0, which is written as 0xC0 0x80.
                write(0xC0 | (c >> 6));
                write(0x80 | (c & 0x3F));
            }
        }
    }
}
