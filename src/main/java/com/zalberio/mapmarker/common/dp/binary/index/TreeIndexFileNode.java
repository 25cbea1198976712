/*
 * Binary-tree node of an index file: a key and a value plus the file offsets of its left and right
 * children. Children start as the shared sentinel z rather than null, and attachLeft and
 * attachRight link nodes a caller loads later. The offsets filled by read tell that caller where
 * to seek for each child.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public class TreeIndexFileNode {
    // Sentinel node used in place of missing children
    public static final TreeIndexFileNode z = new TreeIndexFileNode(null, null);
    /**
     * -1 marks an absent child offset, the value WritableRedBlackTreeNode writes in place of the
     * sentinel.
     */
    public static final long NO_OFFSET = -1;

    private MapMarkerIndexKey m_key;
    private MapMarkerIndexValue m_value;

    private TreeIndexFileNode m_left;
    private TreeIndexFileNode m_right;
    private long m_leftOffset;
    private long m_rightOffset;

    public TreeIndexFileNode(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        m_key = key;
        m_value = value;

        attachLeft(z);
        attachRight(z);
    }

    public MapMarkerIndexKey getKey() {
        return m_key;
    }

    public MapMarkerIndexValue getValue() {
        return m_value;
    }

    public TreeIndexFileNode getLeft() {
        return m_left;
    }

    public TreeIndexFileNode getRight() {
        return m_right;
    }

    public long getLeftOffset() {
        return m_leftOffset;
    }

    public long getRightOffset() {
        return m_rightOffset;
    }

    public void attachLeft(TreeIndexFileNode node) {
        m_left = node;
    }

    public void attachRight(TreeIndexFileNode node) {
        m_right = node;
    }

    /**
     * Reads the same layout WritableTreeItem.write produces (key, value, left offset, right
     * offset); key and value read themselves in place, so both must be non-null, which rules out
     * the sentinel z.
     */
    public void read(DataInput in) throws IOException {
        m_key.read(in);
        m_value.read(in);
        m_leftOffset = in.readLong();
        m_rightOffset = in.readLong();
    }
}
