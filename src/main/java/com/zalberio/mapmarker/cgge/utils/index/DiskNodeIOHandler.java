/*
 * Reads and writes B+ tree nodes on a seekable stream in one of two layouts chosen by m_temp. In
 * plain mode a node is written as bare data at the stream's current position and read by seeking
 * straight to it. In temp mode each node sits in a flagged block with a reserved size and zero
 * padding, and a node that outgrows its block is moved to the end, leaving a forwarding pointer
 * that reads follow. writeNodeUpdates walks the in-memory children of a node depth-first, writes
 * the changed ones, and replaces child references with their offsets before writing the parent.
 */
package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.io.DummyDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;

/**
 * Internal class for Reading and Writing nodes to disk for the B+Tree
 */
public class DiskNodeIOHandler {

    /**
     * Shared stream for all reads and writes; plain-mode writes go wherever its position currently
     * is, so the caller sets that position.
     */
    private ICGGEDataStream m_dataAccess;
    /**
     * Selects the block layout: true uses flagged, sized, padded blocks that can be relocated,
     * false stores bare node data.
     */
    private boolean m_temp;
    /**
     * Tree that supplies the order, the key and value types and the node factories used when
     * reading.
     */
    private DiskBTree m_tree;
    
    public DiskNodeIOHandler(DiskBTree tree, ICGGEDataStream dataAccess, boolean temp) {
        m_dataAccess = dataAccess;
        m_temp = temp;
        m_tree = tree;
    }
    
    public static int m_diskFetches = 0;
    
    /**
     * Nothing is cached here, so each call reads a fresh, unmodified node from the stream.
     */
    public IDiskNode<IDiskTreeKey> getNodeAt(long offset) throws IOException {
        return this.read(offset);
    }
    
    /**
     * Returns true only if this node was written and its offset changed, which tells the caller to
     * rewrite its own reference to it.
     */
    protected boolean writeNodeUpdates(IDiskNode<IDiskTreeKey> node) throws Exception {
        int childCount = node.size();
        boolean updated = node.modified();
        //should be propagating to children now
        if(!node.isLeafNode()) {
            // i runs to childCount inclusive because a node with n keys holds n+1 values, the last
            // being the trailing child pointer.
            for(int i=0; i<=childCount; i++) {
                // With fetch false, children held only as offsets yield null and are skipped, so
                // only in-memory subtrees are visited.
                IDiskNode<IDiskTreeKey> childNode = this.getNodeFromPointer(node.getValue(i), false);
                if(childNode != null) {
                    if(i<childCount) {
                        IDiskNode<IDiskTreeKey> nextNode = this.getNodeFromPointer(node.getValue(i+1), false);
                        // An unwritten sibling (offset <= 0) is written first so it already has an
                        // offset by the time this child is stored.
                        if(nextNode != null && nextNode.getOffset() <=0 && this.writeNodeUpdates(nextNode)) {
                            updated = true;
                        }
                    }
                    if(this.writeNodeUpdates(childNode)) { //recurse to children first
                        updated = true;
                    }
                    // The child reference is swapped for its offset as a Long, so this node's
                    // later writes record the pointer, not the object.
                    node.replaceValue(i, childNode.getOffset());
                }
            }
        }
        else {//its a leaf node
            // In a leaf the last value is the next-leaf link; if that leaf was never written it is
            // stored first so this leaf can record its offset.
            IDiskNode<IDiskTreeKey> nextNode = this.getNodeFromPointer(node.getValue(childCount), false);
            if(nextNode != null && nextNode.getOffset() <=0 && this.writeNodeUpdates(nextNode)) {
                updated = true;
            }
        }
        //write the potentially updated node to disk if its been modified.
        updated = updated?this.writeUpdatedNode(node):false;
        return updated;
    }
    
    /**
     * pointer is either an in-memory node or a Long offset; fetch true loads the offset from the
     * stream, false returns null for it.
     */
    private IDiskNode<IDiskTreeKey> getNodeFromPointer(Object pointer, boolean fetch) throws Exception {
        if(pointer instanceof IDiskNode) {
            return (IDiskNode<IDiskTreeKey>) pointer;
        }
        else {
            if(fetch) {
                return this.getNodeAt(((Long) pointer).longValue());
            }
        }
        return null;
    }
    
    /**
     * Writes the node and clears its modified flag. Returns true if the node's
     * offset changed.
     */
    protected boolean writeUpdatedNode(IDiskNode<IDiskTreeKey> node) throws IOException {
        long savedOffset = node.getOffset();
        this.write(node);
        node.setModified(false);
        return node.getOffset() != savedOffset;
    }
    
    public static int m_nodesWritten = 0;
    
    /**
     * Reads the node stored at the given offset.
     * 
     * @param offset
     * @return the node read
     */
    private IDiskNode<IDiskTreeKey> read(long offset)
            throws IOException {
        // Temp mode follows forwarding pointers to the live block; plain mode seeks straight to
        // the node data.
        if(m_temp) {
            this.moveToTempPosition(offset);
        }
        else {
            m_dataAccess.seek(offset);
        }
            IDiskNode<IDiskTreeKey> node = null;
            if (m_temp) {
                node = this.readTemp(m_dataAccess);
            }
            else {
                node = this.readData(m_dataAccess);
            }
            // A node just read matches the stream, so it starts clean.
            node.setModified(false);
            return node;
    }

    /**
     * Writes the node to the stream and updates the node's offset.
     * 
     * @param node
     */
    public void write(IDiskNode<IDiskTreeKey> node) throws IOException {
        // Counts writes in both modes; the counter is static, so all instances share it.
        ++m_nodesWritten;
        if (m_temp) {
            this.writeTemp(node);
        }
        else {
            // Plain mode writes at the current position without seeking and records that position
            // as the node's offset.
            long offset = m_dataAccess.offset();
            // only write the node as it stands.
            this.writeData(node, m_dataAccess);
            node.setOffset(offset);
        }
    }

    protected IDiskNode<IDiskTreeKey> readData(ICGGEDataInput in)
            throws IOException {

        // Layout: leaf flag, key count, count key/value pairs, then one trailing pointer.
        boolean isLeaf = in.readBoolean();

        IDiskNode<IDiskTreeKey> node = (IDiskNode<IDiskTreeKey>) (isLeaf ? m_tree.getNewLeafNodeInstance() : m_tree
                .getNewInternalNodeInstance());

        int count = in.readVUnsignedInt();
        int max = m_tree.getOrder();

        // order+1 slots keep values[count] available for the trailing pointer even when count
        // equals order.
        IDiskTreeKey[] keys = new IDiskTreeKey[max + 1];

        Object[] values = new Object[max + 1];

        IDataItem keyType = m_tree.getKeyType();
        // Leaves store typed items and internal nodes store child offsets, so a null value type
        // selects the offset branch below.
        IDataItem valueType = node.isLeafNode() ? m_tree.getValueType() : null;

        for (int i = 0; i < count; i++) {
            IDiskTreeKey key = null;
            try {
                key = (IDiskTreeKey) keyType.getNewInstance();
            }
            catch (Exception e) {
                throw new InternalBTreeException(e);
            }
            key.read(in);

            keys[i] = key;

            if (valueType != null) {
                IDataItem item;
                try {
                    item = valueType.getNewInstance();
                }
                catch (Exception e) {
                    throw new InternalBTreeException(e);
                }
                item.read(in);
                values[i] = item;
            }
            else {
                values[i] = in.readVUnsignedLong();
            }

        }

        // A trailing 0 means no next node and leaves values[count] null; writeData writes 0 for
        // null, so the two agree.
        long offset = in.readVUnsignedLong();

        if (offset > 0) {
            values[count] = offset;
        }

        node.setKeyValues(keys, values, count);

        return node;
    }

    private int calculateBlockSize(IDiskNode<?> node) throws IOException {
        // DummyDataOutput only counts bytes, giving the serialized size without touching the
        // stream.
        DummyDataOutput dataOut = new DummyDataOutput();
        this.writeData(node, dataOut);
        return dataOut.getOffset();
    }

    private void appendNew(IDiskNode<?> node) throws IOException {
        //reserve extra room so the node can grow in place on later writes
        long offset = m_dataAccess.seekEnd();
        int blockSize = this.calculateBlockSize(node);
        this.appendNew(node, blockSize);
        // The recorded offset is the block start, where the flag sits, which is what
        // moveToTempPosition expects.
        node.setOffset(offset);
    }

    private void appendNew(IDiskNode<?> node, int blockSize) throws IOException {

        // Block layout: true flag, reserved size, node data, then zero padding up to the reserved
        // size.
        m_dataAccess.writeBoolean(true);

        int newBlockSize = this.calculateBlockSize(node, blockSize);

        m_dataAccess.writeVUnsignedInt(newBlockSize);

        this.writeData(node, m_dataAccess);

        //pad with 0's
        int fillSize = newBlockSize - blockSize;
        // blockSize must be the node's exact serialized size for the padding to fill the reserve.
        if (fillSize > 0) {
            m_dataAccess.write(new byte[fillSize]);
        }

    }

    private int calculateBlockSize(IDiskNode<?> node, int blockSize) {
        int count = node.size();
        int max = m_tree.getOrder();
        int newBlockSize = blockSize;

        // Full internal nodes get no slack; others get about 1.25 average entries per free slot
        // plus one. Example: blockSize 100, count 4, order 8 gives avg 25, inc 25*1.25*5 = 156,
        // new size 256.
        if (count < max || node.isLeafNode()) {
            int avg = blockSize / count;
            int inc = (int) (avg * 1.25 * (1 + (max - count)));
            newBlockSize = blockSize + inc;
        }

        return newBlockSize;
    }

    private void writeData(IDiskNode<?> node, ICGGEDataOutput out) throws IOException {

        out.writeBoolean(node.isLeafNode());

        int count = node.size();

        out.writeVUnsignedInt(count);

        boolean leafNode = node.isLeafNode();

        for (int i = 0; i < count; i++) {

            ((IDiskTreeKey) node.getKey(i)).write(out);

            if (leafNode) {
                ((IDataItem) node.getValue(i)).write(out);
            }
            else {
                Object obj = node.getValue(i);
                // Internal children may be in-memory nodes or Long offsets; both are written as
                // offsets.
                if (obj instanceof IDiskNode) {
                    out.writeVUnsignedLong(((IDiskNode<?>) obj).getOffset());
                }
                else {
                    out.writeVUnsignedLong(((Long) obj).longValue());
                }

            }

        }

        //last value is for the "next child"

        Object lastValue = node.getValue(count);
        // Trailing pointer: a node reference as its offset, a Long as is, null as 0.
        if (lastValue != null) {
            if (lastValue instanceof BTreeNode)
                out.writeVUnsignedLong(((IDiskNode<?>) lastValue).getOffset());
            else {
                out.writeVUnsignedLong(((Long) lastValue).longValue());
            }
        }
        else {
            out.writeVUnsignedLong(0);
        }

    }

    private boolean writeTemp(IDiskNode<IDiskTreeKey> node)
            throws IOException {
        // An offset of 0 or less means the node was never stored, so it gets a new block at the
        // end.
        long offset = node.getOffset();
        boolean offsetChanged = true;
        if (offset > 0) {
            //if the node is written to a location, need to check whether the data can fit
            //into that position

            offset = this.moveToTempPosition(offset);

            int chunkSize = this.calculateBlockSize(node);
            // Reads the reserved size of the existing block; moveToTempPosition leaves the stream
            // at that field.
            int dataSize = m_dataAccess.readVUnsignedInt();

            if (chunkSize > dataSize) {
                //can't fit, so the node is moved to the end of the stream
                long endPos = m_dataAccess.seekEnd();
                //mark the old block as moved and point it to the new position
                m_dataAccess.seek(offset - 1);
                // offset from moveToTempPosition is just past the flag, so offset - 1 lands on the
                // flag that is overwritten here.
                m_dataAccess.writeBoolean(false);
                m_dataAccess.writeVUnsignedLong(endPos);
                //and write to the new end
                m_dataAccess.seekEnd();
                // chunkSize is the current serialized size, so the new block is reserved with
                // fresh slack.
                this.appendNew(node, chunkSize);
            }
            else {
                //should now be at position in stream ready to write data
                this.writeData(node, m_dataAccess);
                offsetChanged = false;
            }
        }
        else {
            this.appendNew(node);
        }

        return offsetChanged;
    }

    /**
     * Returns the position just after a true flag, at the size field; a false flag is followed by
     * the block's new position, which may itself have moved again.
     */
    private long moveToTempPosition(long offset) throws IOException {
        m_dataAccess.seek(offset);
        boolean hasData = m_dataAccess.readBoolean();
        if (!hasData) {
            //block was moved; follow the forwarding pointer
            return this.moveToTempPosition(m_dataAccess.readVUnsignedLong());
        }
        return m_dataAccess.offset();
    }

    /**
     * Expects the stream to sit at the size field, as moveToTempPosition leaves it.
     */
    public IDiskNode<IDiskTreeKey> readTemp(ICGGEDataInput in) throws IOException {
        //skip the block size
        in.readVUnsignedInt();
        return this.readData(in);
    }

    protected ICGGEDataStream getDataAccess() {
        return m_dataAccess;
    }
    
    public void flush() throws IOException {
        m_dataAccess.flush();
    }

}
