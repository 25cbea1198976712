package com.zalberio.mapmarker.utils;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/***
 * Simulates one large read-only MappedByteBuffer over a file by mapping it in
 * slices of a limited number of megabytes each.  Files larger than
 * Integer.MAX_VALUE bytes are not supported.
 */
class SlicedMappedByteBuffer {
    /***
     * Upper bound on the size of a slice, in megabytes
     */
    final static byte MAX_MBS_PER_SLICE = 32;
    /**
     * This type is an int, so maxMBsPerSlice * BYTES_PER_MB stays at most 32 MB.
     */
    private final static int BYTES_PER_MB = 1024 * 1024;

    /***
     * used to save ourselves some time when we know we only have a single slice!
     */
    private final boolean m_bSingleSlice;
    /***
     * Contains the multiple mapped buffers
     */
    private final MappedByteBuffer[] m_buffers;
    /***
      * Total length of the data in all the mapped buffers
      */
    private final int m_length;
    /***
     * how big each block is except the last one
     */
    private final int m_standardLength;
    /***
     * Semantically equivalent to MappedByteBuffer.position()
     */
    private int m_position;
    /**
     * mark() and reset() work on absolute positions across slices, not on the position within one
     * mapped slice.
     */
    private int m_markPosition = 0;
    /***
     * Index of the slice that contains the current position
     */
    private int m_activeSubBuffer;

    /***
     * Make slices of at most MAX_MBS_PER_SLICE megabytes
     *
     * @see SlicedMappedByteBuffer#SlicedMappedByteBuffer(java.nio.channels.FileChannel,byte)
     * @param  fc FileChannel from the File being mapped
     * @throws IOException if we are unable to read the entire file.
     */
    SlicedMappedByteBuffer(final FileChannel fc) throws IOException {
        this(fc, MAX_MBS_PER_SLICE);
    }

    /***
     * Maps the whole file read-only, split into slices of at most
     * maxMBsPerSlice megabytes each.
     *
     * @param fc FileChannel from the File being mapped
     * @param maxMBsPerSlice the maximum size of each slice in megabytes
     * @throws IOException if we are unable to read the entire file.
     */
    SlicedMappedByteBuffer(final FileChannel fc, final byte maxMBsPerSlice) throws IOException {
        if (maxMBsPerSlice > MAX_MBS_PER_SLICE) {
            throw new IllegalArgumentException("maxMBsPerSlice cannot exceed " + MAX_MBS_PER_SLICE);
        }
        if (fc.size() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Unable to map files larger than " + Integer.MAX_VALUE);
        }
        // This is safe as an int because sizes above Integer.MAX_VALUE are rejected just above.
        m_length = (int) fc.size();
        final int maxBytesPerSlice = maxMBsPerSlice * BYTES_PER_MB;
        if (m_length <= maxBytesPerSlice) {
            m_bSingleSlice = true;
            m_buffers = new MappedByteBuffer[1];
            m_buffers[0] = fc.map(FileChannel.MapMode.READ_ONLY, 0, m_length);
            //force this to happen as fast as we can.
            if (!m_buffers[0].isLoaded()) m_buffers[0].load();
            // activatePosition only reads m_standardLength in the multi-slice case.
            m_standardLength = m_length; // but not used...
        }
        else {
            m_bSingleSlice = false;
            // Ceiling division. For example, a 70 MB file with 32 MB slices needs 3 slices, and
            // the last one holds 6 MB.
            int sliceCount = m_length / maxBytesPerSlice;
            if (sliceCount * maxBytesPerSlice != m_length) {
                sliceCount++;
            }
            m_buffers = new MappedByteBuffer[sliceCount];
            int i;
            for (i = 0; i < sliceCount - 1; i++) {
                // Every slice except the last has exactly maxBytesPerSlice bytes, so a position's
                // slice is position / m_standardLength.
                m_buffers[i] = fc.map(FileChannel.MapMode.READ_ONLY, i * maxBytesPerSlice, maxBytesPerSlice);
                //force this to happen as fast as we can.
                if (!m_buffers[i].isLoaded()) m_buffers[i].load();
            }
            m_buffers[i] = fc.map(FileChannel.MapMode.READ_ONLY, i * maxBytesPerSlice,
                    m_length - (i * maxBytesPerSlice));
            //force this to happen as fast as we can.
            if (!m_buffers[i].isLoaded()) m_buffers[i].load();
            m_standardLength = maxBytesPerSlice;
        }
        m_position = 0;
        m_activeSubBuffer = 0;
        m_markPosition = 0;
    }

    /***
     * Constructor used when duplicate is invoked.  Copies duplicate of all the
     * MappedByteBuffers *and* all the internal values
     *
     * @param source the buffer to copy
     */
    private SlicedMappedByteBuffer(final SlicedMappedByteBuffer source) {
        m_length = source.m_length;
        m_bSingleSlice = source.m_bSingleSlice;
        m_standardLength = source.m_standardLength;
        m_position = source.m_position;
        m_markPosition = source.m_markPosition;
        m_activeSubBuffer = source.m_activeSubBuffer;
        m_buffers = new MappedByteBuffer[source.m_buffers.length];
        for (int i = 0; i < source.m_buffers.length; i++) {
            // Each duplicate has its own positions but shares the same mapped content, so copies
            // can read independently.
            m_buffers[i] = source.m_buffers[i].duplicate();
        }
    }

    /***
     * Copies duplicate of all the MappedByteBuffers *and* all the internal values
     *
     * @return duplicate copy of this
     */
    SlicedMappedByteBuffer duplicate() {
        return new SlicedMappedByteBuffer(this);
    }

    /***
     * Makes sure that we position to the correct mapped buffer when the position is set
     */
    private void activatePosition() {
        // At the end (position == length) nothing is repositioned and the active slice is left as
        // it was.
        if (m_position < m_length) {
            if (m_bSingleSlice) {
                getActiveBuffer().position(m_position);
            }
            else {
                m_activeSubBuffer = m_position / m_standardLength;
                // For example, with 32 MB slices, position 40 MB maps to slice 1 at offset 8 MB.
                getActiveBuffer().position(m_position - (m_standardLength * m_activeSubBuffer));
            }
        }
   }

    /***
     * @return the mapped buffer for this position
     */
    private MappedByteBuffer getActiveBuffer() { return m_buffers[m_activeSubBuffer]; }

    void position(final int pos) {
        // pos == m_length is allowed and means the end of the data.
        if (pos < 0 || pos > m_length) {
            throw new IllegalArgumentException();
        }
        m_position = pos;
        activatePosition();
    }

    int limit() { return m_length; }

    int position() { return m_position; }

    public int remaining() { return m_length - m_position; }

    public boolean hasRemaining() { return remaining() > 0; }

    void mark() { m_markPosition=position();}

    void reset() { position(m_markPosition); }

    byte get() {
        if (!hasRemaining()) throw new BufferUnderflowException();
        final byte b = getActiveBuffer().get();
        m_position += 1;
        // This re-derives the slice, so a read that ends on a slice boundary moves to the next
        // slice.
        activatePosition();
        return b;
    }

    void get(final byte[] bytes, final int offset, final int length) {
        // Checked up front, so a failing call does not fill part of the array.
        if (length > remaining()) throw new BufferUnderflowException();
        if (getActiveBuffer().remaining() >= length) {
            getActiveBuffer().get(bytes, offset, length);
            m_position += length;
            activatePosition();
        }
        else {
            int totalRead = 0;
            int totalRemaining = length;
            int toRead;
            // Reads that span slices are copied piece by piece. activatePosition switches to the
            // next slice after each piece.
            while (totalRemaining > 0) {
                toRead = min(totalRemaining, getActiveBuffer().remaining());
                getActiveBuffer().get(bytes, offset + totalRead, toRead);
                totalRemaining -= toRead;
                totalRead += toRead;
                m_position += toRead;
                activatePosition();
            }
        }


    }

    private int min(final int i1, final int i2) { return (i1 < i2) ? i1 : i2; }
}
