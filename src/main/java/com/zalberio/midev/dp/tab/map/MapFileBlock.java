package com.zalberio.midev.dp.tab.map;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A read position inside one block of a .MAP file. Every block starts with its int16 type.
 * Index blocks then hold the int16 entry count, with entries from byte 4. Object blocks hold
 * the int16 number of object bytes after the 20 byte header, the int32 x and y of the origin
 * that compressed objects are relative to, and the first and last coordinate block offsets;
 * objects start at byte 20.
 */
public final class MapFileBlock {

    static final int INDEX_HEADER_SIZE = 4;
    static final int OBJECT_HEADER_SIZE = 20;

    /**
     * Block kinds by the type number at the start of a block.
     */
    public enum BlockType {
        INDEX,
        GEOMETRY,
        COORDINATE,
        GARBAGE,
        TOOL,
        UNKNOWN
    }

    private final MapFile m_mapFile;
    private final int m_blockSize;

    private ByteBuffer m_buffer = null;
    private long m_blockStart = -1;
    private BlockType m_type = BlockType.UNKNOWN;
    private int m_numRecords = 0;
    private int m_numBytes = 0;
    private int m_centerX = 0;
    private int m_centerY = 0;

    public MapFileBlock(MapFile mapFile) {
        m_mapFile = mapFile;
        m_blockSize = mapFile.getMapHeader().getBlockSize();
    }

    /**
     * Loads the block that holds the given file offset. An offset at the start of a block moves to
     * its first entry or object; any other offset moves to that byte, such as an object's offset
     * from the .ID file.
     */
    public void readBlock(long offset) throws IOException {
        // For example, with 512 byte blocks offset 1300 gives block start 1024 and position 276.
        final long blockStart = offset - (offset % m_blockSize);
        // Moving inside the loaded block does not reread it, and the decoded type and counts are
        // kept.
        if (blockStart != m_blockStart) {
            m_buffer = m_mapFile.getMapFileBlockReader().read(blockStart);
            m_blockStart = blockStart;
            final int type = m_buffer.getShort(0);
            switch (type) {
            case 1:
                m_type = BlockType.INDEX;
                m_numRecords = m_buffer.getShort(2);
                // Called once the buffer and entry count of this block are set.
                m_numBytes = MapIndexRecord.calcNumBytes(this);
                break;
            case 2:
                m_type = BlockType.GEOMETRY;
                m_numRecords = 0;
                // The byte count is unsigned and excludes the 20 byte header, so the header size
                // is added.
                m_numBytes = OBJECT_HEADER_SIZE + (m_buffer.getShort(2) & 0xFFFF);
                // The origin is set only for object blocks, so getCenterX and getCenterY mean
                // something only there.
                m_centerX = m_buffer.getInt(4);
                m_centerY = m_buffer.getInt(8);
                break;
            case 3:
                m_type = BlockType.COORDINATE;
                m_numRecords = 0;
                // Coordinate and tool blocks have an 8 byte header.
                m_numBytes = 8 + (m_buffer.getShort(2) & 0xFFFF);
                break;
            case 4:
                m_type = BlockType.GARBAGE;
                m_numRecords = 0;
                m_numBytes = 0;
                break;
            case 5:
                m_type = BlockType.TOOL;
                m_numRecords = 0;
                m_numBytes = 8 + (m_buffer.getShort(2) & 0xFFFF);
                break;
            default:
                m_type = BlockType.UNKNOWN;
                m_numRecords = 0;
                m_numBytes = 0;
            }
        }

        final int pos = (int) (offset - blockStart);
        // Only an offset exactly at the block start skips the header; any other offset, even one
        // inside the header, is taken as given.
        if (pos != 0) {
            m_buffer.position(pos);
        } else if (m_type == BlockType.INDEX) {
            m_buffer.position(INDEX_HEADER_SIZE);
        } else if (m_type == BlockType.GEOMETRY) {
            m_buffer.position(OBJECT_HEADER_SIZE);
        } else {
            // Coordinate, tool and other blocks start at byte 0, so their readers skip the header
            // themselves.
            m_buffer.position(0);
        }
    }

    public BlockType getType() {
        return m_type;
    }

    /**
     * @return the number of entries of an index block; 0 for other blocks
     */
    public int getNumRecords() {
        return m_numRecords;
    }

    /**
     * @return the position inside the block, from its first byte
     */
    public int getPos() {
        return m_buffer.position();
    }

    /**
     * @return the number of bytes the block uses, its header included
     */
    public int getNumBytes() {
        return m_numBytes;
    }

    /**
     * @return the file offset of the current position
     */
    public long getCurrentFilePos() {
        return m_blockStart + m_buffer.position();
    }

    public MapFile getMapFile() {
        return m_mapFile;
    }

    /**
     * @return the x of the origin compressed objects in an object block are relative to
     */
    public int getCenterX() {
        return m_centerX;
    }

    public int getCenterY() {
        return m_centerY;
    }

    public void setPos(int pos) {
        m_buffer.position(pos);
    }

    public byte readByte() {
        return m_buffer.get();
    }

    public short readShort() {
        return m_buffer.getShort();
    }

    public int readInt() {
        return m_buffer.getInt();
    }
}
