package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.io.channels.IFileChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads whole blocks of a .MAP file. Every block after the header has the same size.
 */
public final class MapFileBlockReader {

    private final IFileChannel m_channel;
    private final int m_blockSize;

    public MapFileBlockReader(IFileChannel channel, int blockSize) {
        m_channel = channel;
        m_blockSize = blockSize;
    }

    public int getBlockSize() {
        return m_blockSize;
    }

    /**
     * Reads the block starting at the given offset into a new little-endian buffer of the block
     * size; bytes past the end of the file read as zero.
     */
    public ByteBuffer read(long blockOffset) throws IOException {
        return read(blockOffset, m_blockSize);
    }

    /**
     * Used directly for the 1024 byte file header, whose size differs from the block size.
     */
    ByteBuffer read(long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            int n = m_channel.read(buffer, offset + buffer.position());
            // A positional read may return fewer bytes than asked, hence the loop. End of file
            // (-1) or no progress ends it instead of spinning.
            if (n <= 0) {
                break;
            }
        }
        // The zero tail stays readable because the limit goes back to the full size.
        buffer.clear();
        return buffer;
    }
}
