package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * First level read fully into memory as a tree of nodes, with z for missing children.
 */
public abstract class MapMarkerTreeLoadableFirstLevelSubIndex extends MapMarkerTreeSubIndexNoFile
    implements ILoadableMapMarkerMultiLevelFirstLevelSubIndex
{

    private static final long m_z_offset = -1;

    public void load(SeekableDataInput file, long offset) throws IOException
    {
        root = readNodeAt(file, offset);
    }
    
    public void close() throws IOException {
        root = null;
    }
    
    /**
     * Reads a whole subtree depth-first; recursion depth grows with the tree height in the file.
     */
    private BinaryTreeNode readNodeAt(SeekableDataInput file, long offset) throws IOException
    {
        // return the sentinel node if there is no child here
        if (offset == m_z_offset)
            return z;

        // position file
        file.seek(offset);
        // read data
        MapMarkerIndexKey key = getIndexKeyType();
        key.read(file);
        INextIndexValue value = getIndexValueType();
        value.read(file);
        // read the offsets of the child nodes
        long leftChildOffset = file.readLong();
        // Both child offsets are read before either child, since reading a child moves the file
        // position.
        long rightChildOffset = file.readLong();
        // create the node
        BinaryTreeNode node = new MapMarkerTreeSubIndexNoFileNode(new TreeItem(key, value));
        // create the children
        node.attachLeft(readNodeAt(file, leftChildOffset));
        node.attachRight(readNodeAt(file, rightChildOffset));
        // return the node
        return node;
    }
    
    protected abstract MapMarkerIndexKey getIndexKeyType();

    protected abstract INextIndexValue getIndexValueType();
    
}
