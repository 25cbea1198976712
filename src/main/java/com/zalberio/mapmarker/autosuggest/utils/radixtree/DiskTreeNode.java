package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.DataInput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * Node used by {@link DiskRadixTree}.
 * <p>
 * This is a limited capability version of {@link TreeNode} that is used to index to values held externally to the node
 * via a {@link DiskRadixTree}.
 * <p>
 * A node holds the following attributes:
 * <ol>
 * <li>the key
 * <li>the value (optional)
 * <li>the child nodes
 * </ol>
 * All of these attributes are written using the write() methods. Any of these attributes may be read using the read()
 * methods, hence the attribues of the node are read "lazily".
 * <p>
 * Child nodes are held as array of (byte) offsets in the tree that should be read to get the child values.
 *
 */
public class DiskTreeNode<V extends IDataItem> extends AbstractTreeNode<Integer, V> {

    private final DiskRadixTree<V> m_tree;

    /**
     * Constructor for a node with an empty key.
     *
     * @param tree the tree containing the node
     */
    DiskTreeNode(DiskRadixTree<V> tree) {
        m_tree = tree;
        setKey(new char[0]);
    }

    /**
     * Write ourselves to a stream.
     *
     * @param out the output to write to
     * @throws IOException
     */
    void write(ICGGEDataOutput out) throws IOException {
        // The field order here is key, value flag plus value, then the offsets, and it must match
        // read(); readChildOffsets depends on following readValue.
        writeKey(out, getKey());
        writeValue(out, getValue());
        writeChildOffsets(out, IntArray.asArray(getChildren()));
    }

    /**
     * Write the contents of the node, followed by its child nodes.
     *
     * @param node
     * @param out
     * @throws IOException
     */
    public void write(ITreeNode<V> node, ICGGEDataStream out) throws IOException {
        writeKey(out, node.getKey());
        writeValue(out, node.getValue());
        List<Integer> offsets = writeChildren(node, out);
        setChildren(offsets);
    }

    /**
     * Writes the offsets array before the children so its position is known, then patches it once
     * each child's start is known. The placeholder is all zeros but has the same length, so the
     * later overwrite fits exactly in place.
     */
    private List<Integer> writeChildren(ITreeNode<V> node, ICGGEDataStream out) throws IOException {
        int size = node.getChildCount();
        int[] childOffsets = new int[size];
        // save the current offset
        long childStart = out.offset();
        // write the child offsets array
        writeChildOffsets(out, childOffsets);
        if (size > 0) {
            Iterator<ITreeNode<V>> children = node.getChildNodes().iterator();
            // populate the offsets
            for (int i = 0; i < size; i++) {
                // first write our current position as the child offset
                int offset = (int) out.offset();
                // now write the node
                ITreeNode<V> child = children.next();
                // Recursion writes the whole subtree depth-first, so the next sibling begins after
                // this child's entire subtree, not just after the child node.
                write(child, out);
                childOffsets[i] = offset;
            }
        }
        // now come back and reset the offsets with the current offsets
        out.seek(childStart);
        writeChildOffsets(out, childOffsets);
        out.seekEnd();
        return IntArray.asList(childOffsets);
    }

    /**
     * Write the offsets into the output stream. The write will be performed from the current position in the stream.
     *
     * @param out
     * @param offsets
     * @throws IOException
     */
    private void writeChildOffsets(ICGGEDataOutput out, int[] offsets) throws IOException {
        int size = offsets.length;
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(offsets[i]);
        }
    }

    /**
     * Write a nodes value to the disk.
     *
     * @param out   the output to write to
     * @param value the value to be written
     * @throws IOException if there's a problem writing data to the stream
     */
    private static void writeValue(ICGGEDataOutput out, IDataItem value) throws IOException {
        // A boolean flag comes before the value so that a null value takes one byte, and readValue
        // knows whether to read any value data at all.
        if (value != null) {
            out.writeBoolean(true);
            value.write(out);
        } else {
            out.writeBoolean(false);
        }
    }

    /**
     * Write the key to disk.
     *
     * @param out the output to write to
     * @param key the key to be written
     * @throws IOException if there's a problem writing data to the stream
     */
    private static void writeKey(ICGGEDataOutput out, char[] key) throws IOException {
        String strKey = new String(key);
        // writeUTF throws UTFDataFormatException for keys whose modified UTF-8 form exceeds 65535
        // bytes.
        out.writeUTF(strKey);
    }

    /**
     * Read the node key, value and child offsets from the disk.
     *
     * @param in the stream to read from
     * @throws IOException if there's a problem reading data from the stream
     */
    void read(ICGGEDataInput in) throws IOException, CGGELevelException {
        read(in, null);
    }

    /**
     * Read the node key, value and child offsets from the disk.
     *
     * @param in the stream to read from
     * @throws IOException if there's a problem reading data from the stream
     */
    void read(ICGGEDataInput in, INodeValueFilter<V> nodeFilter) throws IOException, CGGELevelException {
        readKey(in);
        readValue(in, nodeFilter);
        readChildOffsets(in);
    }

    /**
     * Reade the nodes value.
     *
     * @param in the stream to read from
     * @throws IOException if the disk read causes an error
     */
    private void readValue(ICGGEDataInput in, INodeValueFilter<V> nodeFilter) throws IOException, CGGELevelException {
        boolean hasValue = in.readBoolean();
        V v = null;
        if (hasValue) {
            v = m_tree.getNewValueInstance();
            // Only filterable values take the filter; any other value type ignores it and is read
            // in full.
            if (nodeFilter != null && v instanceof IFilterableNodeValue) {
                IFilterableNodeValue filterableValue = (IFilterableNodeValue) v;
                filterableValue.read(in, (INodeValueFilter<IFilterableNodeValue>) nodeFilter);
                // An unusable filtered value is replaced by a fresh empty instance rather than
                // null, so the node still reports having a value.
                if (!filterableValue.isUsable()) {
                    v = m_tree.getNewValueInstance();
                }
            } else {
                v.read(in);
            }
        }
        setValue(v);
    }

    /**
     * Read the nodes key.
     *
     * @param in the stream to read from
     * @throws IOException if the disk read causes an error
     */
    void readKey(DataInput in) throws IOException {
        String str = in.readUTF();
        setKey(str.toCharArray());
    }

    /**
     * Read the children arrays and populate the arrays. This is basically going to be creating an int[] Only IF there
     * are children.
     *
     * @param in
     * @throws IOException
     */
    private void readChildOffsets(ICGGEDataInput in) throws IOException {
        // note - this is always called after readKey() and readValue()
        removeChildren();
        int size = in.readInt();
        if (size > 0) {
            int[] array = new int[size];
            in.readInts(array);
            setChildren(IntArray.wrap(array).asList());
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public List<ITreeNode<V>> getChildNodes() {
        // A lazy view: each get() reads that child from the tree afresh, so repeated access costs
        // a disk read each time.
        return new AbstractList<ITreeNode<V>>() {
            @Override
            public int size() {
                return DiskTreeNode.this.getChildCount();
            }

            @Override
            public ITreeNode<V> get(int index) {
                return DiskTreeNode.this.getChildNode(index);
            }
        };
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public ITreeNode<V> getChildNode(int ndx) {
        try {
            // Read failures are wrapped in the unchecked DataReadException because the ITreeNode
            // signatures declare no checked exceptions.
            return m_tree.readNodeAt(getChild(ndx));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DataReadException(ex);
        }
    }

    /**
     * Not supported by disk tree nodes.
     */
    @Override
    public void addChild(Integer child) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported by disk tree nodes.
     *
     * @param node
     */
    @Override
    public void addChildNode(ITreeNode<V> node) {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public ITreeNode<V> getChildNode(int ndx, INodeValueFilter<V> nodeValueFilter) {
        try {
            return m_tree.readNodeAt(getChild(ndx), nodeValueFilter);
        } catch (Exception ex) {
            throw new DataReadException(ex);
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public char[] getChildKey(int ndx) {
        try {
            return m_tree.readKeyAt(getChild(ndx));
        } catch (Exception ex) {
            throw new DataReadException(ex);
        }
    }

    @Override
    public List<char[]> getChildKeys() {
        try {
            return m_tree.readKeysAt(getChildren());
        } catch (Exception ex) {
            throw new DataReadException(ex);
        }
    }
}
