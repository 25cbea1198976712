package com.zalberio.midev.dp.tab.map;

/**
 * One entry of a spatial index block: the bounds of a child block and its offset. Entries are 20
 * bytes, four int32 bound values followed by the int32 block offset, and start right after the 4
 * byte block header.
 */
public final class MapIndexRecord {

    private static final int RECORD_SIZE = 20;

    private final IntRect m_bounds;
    private final long m_blockOffset;

    /**
     * Reads the entry at the block's position and moves past it.
     */
    public MapIndexRecord(MapFileBlock block) {
        int xmin = block.readInt();
        int ymin = block.readInt();
        int xmax = block.readInt();
        int ymax = block.readInt();
        m_bounds = new IntRect(xmin, ymin, xmax, ymax);
        // The offset is read as unsigned, so offsets at or above 2^31 stay positive.
        m_blockOffset = block.readInt() & 0xFFFFFFFFL;
    }

    /**
     * @return the position in an index block just past its last entry
     */
    public static int calcNumBytes(MapFileBlock block) {
        // Entries follow the block header back to back; for example, 3 entries end at 4 + 3 * 20 =
        // 64.
        return MapFileBlock.INDEX_HEADER_SIZE + block.getNumRecords() * RECORD_SIZE;
    }

    public IntRect getBounds() {
        return m_bounds;
    }

    public long getBlockOffset() {
        return m_blockOffset;
    }
}
